/*
 * Turns a response reader into a Value by handing the reader straight to Value.invoke, so
 * ValueListItemReader can reuse it for each list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ValueReader : Function1<ResponseReader, MatchingScenarioQuery.Value> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Value =
      MatchingScenarioQuery.Value.invoke(reader)
}
