/*
 * Turns a response reader into a CoverTemplate by handing the reader straight to
 * CoverTemplate.invoke, so the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ParametersCoverTemplateReader : Function1<ResponseReader, MatchingScenarioQuery.CoverTemplate> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.CoverTemplate =
      MatchingScenarioQuery.CoverTemplate.invoke(reader)
}
