/*
 * Turns a response reader into a Scenario by handing the reader straight to Scenario.invoke, so
 * the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object MatchingScenarioScenarioReader : Function1<ResponseReader, MatchingScenarioQuery.Scenario> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Scenario =
      MatchingScenarioQuery.Scenario.invoke(reader)
}
