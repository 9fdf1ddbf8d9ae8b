/*
 * Turns a response reader into a Link1 by handing the reader straight to Link1.invoke, so the
 * parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object Node1LinkReader : Function1<ResponseReader, MatchingScenarioQuery.Link1> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Link1 =
      MatchingScenarioQuery.Link1.invoke(reader)
}
