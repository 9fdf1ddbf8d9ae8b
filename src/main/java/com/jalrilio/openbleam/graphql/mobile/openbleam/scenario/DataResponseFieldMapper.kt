/*
 * Implements Apollo's ResponseFieldMapper for this query: map builds the Data result by passing
 * the response reader directly to Data.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class DataResponseFieldMapper : ResponseFieldMapper<MatchingScenarioQuery.Data> {
  override fun map(responseReader: ResponseReader): MatchingScenarioQuery.Data = MatchingScenarioQuery.Data.invoke(responseReader)
}
