/*
 * Turns a response reader into a Node1 by handing the reader straight to Node1.invoke, so the
 * parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object CoverDesignNodeReader : Function1<ResponseReader, MatchingScenarioQuery.Node1> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Node1 =
      MatchingScenarioQuery.Node1.invoke(reader)
}
