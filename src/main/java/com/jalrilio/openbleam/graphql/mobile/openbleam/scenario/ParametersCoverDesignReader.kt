/*
 * Turns a response reader into a CoverDesign by handing the reader straight to CoverDesign.invoke,
 * so the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ParametersCoverDesignReader : Function1<ResponseReader, MatchingScenarioQuery.CoverDesign> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.CoverDesign =
      MatchingScenarioQuery.CoverDesign.invoke(reader)
}
