/*
 * Turns a response reader into a MatchingScenario by handing the reader straight to
 * MatchingScenario.invoke, so the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object DataMatchingScenarioReader : Function1<ResponseReader, MatchingScenarioQuery.MatchingScenario> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.MatchingScenario =
      MatchingScenarioQuery.MatchingScenario.invoke(reader)
}
