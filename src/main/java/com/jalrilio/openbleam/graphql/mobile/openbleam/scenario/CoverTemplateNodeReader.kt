/*
 * Turns a response reader into a Node by handing the reader straight to Node.invoke, so the parser
 * can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object CoverTemplateNodeReader : Function1<ResponseReader, MatchingScenarioQuery.Node> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Node =
      MatchingScenarioQuery.Node.invoke(reader)
}
