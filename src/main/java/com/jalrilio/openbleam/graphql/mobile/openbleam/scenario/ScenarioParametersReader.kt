/*
 * Turns a response reader into a Parameters object by handing the reader straight to
 * Parameters.invoke, so the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ScenarioParametersReader : Function1<ResponseReader, MatchingScenarioQuery.Parameters> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Parameters =
      MatchingScenarioQuery.Parameters.invoke(reader)
}
