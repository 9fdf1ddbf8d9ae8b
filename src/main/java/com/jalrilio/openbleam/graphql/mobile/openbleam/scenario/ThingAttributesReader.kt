/*
 * Reads a single list element as an Attribute: the element is opened as an object, and its nested
 * reader goes to ThingAttributeReader, which calls Attribute.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ThingAttributesReader : Function1<ResponseReader.ListItemReader, MatchingScenarioQuery.Attribute> {
  override operator fun invoke(reader: ResponseReader.ListItemReader): MatchingScenarioQuery.Attribute =
      reader.readObject<MatchingScenarioQuery.Attribute> { ThingAttributeReader(it) }
}
