/*
 * Reads a single list element as a Value: the element is opened as an object, and its nested
 * reader goes to ValueReader, which calls Value.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ValueListItemReader : Function1<ResponseReader.ListItemReader, MatchingScenarioQuery.Value> {
  override operator fun invoke(reader: ResponseReader.ListItemReader): MatchingScenarioQuery.Value =
      reader.readObject<MatchingScenarioQuery.Value> { ValueReader(it) }
}
