/*
 * Turns a response reader into a Link by handing the reader straight to Link.invoke, so the parser
 * can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object NodeLinkReader : Function1<ResponseReader, MatchingScenarioQuery.Link> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Link =
      MatchingScenarioQuery.Link.invoke(reader)
}
