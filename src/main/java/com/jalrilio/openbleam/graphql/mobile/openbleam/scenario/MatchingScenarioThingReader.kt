/*
 * Turns a response reader into a Thing by handing the reader straight to Thing.invoke, so the
 * parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object MatchingScenarioThingReader : Function1<ResponseReader, MatchingScenarioQuery.Thing> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Thing =
      MatchingScenarioQuery.Thing.invoke(reader)
}
