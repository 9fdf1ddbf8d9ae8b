/*
 * Writes a nullable list of Value items into a response list, one object per element, each
 * serialized by that element's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object AttributeValuesWriter : Function2<List<MatchingScenarioQuery.Value>?, ResponseWriter.ListItemWriter, Unit> {
  override operator fun invoke(list: List<MatchingScenarioQuery.Value>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
