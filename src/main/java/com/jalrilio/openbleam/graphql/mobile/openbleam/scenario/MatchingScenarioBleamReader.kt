/*
 * Turns a response reader into a Bleam by handing the reader straight to Bleam.invoke, so the
 * parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object MatchingScenarioBleamReader : Function1<ResponseReader, MatchingScenarioQuery.Bleam> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Bleam =
      MatchingScenarioQuery.Bleam.invoke(reader)
}
