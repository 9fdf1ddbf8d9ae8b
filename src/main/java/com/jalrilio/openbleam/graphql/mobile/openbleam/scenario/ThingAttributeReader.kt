/*
 * Turns a response reader into an Attribute by handing the reader straight to Attribute.invoke, so
 * the parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object ThingAttributeReader : Function1<ResponseReader, MatchingScenarioQuery.Attribute> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Attribute =
      MatchingScenarioQuery.Attribute.invoke(reader)
}
