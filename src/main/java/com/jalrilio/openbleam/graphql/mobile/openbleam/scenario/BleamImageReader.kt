/*
 * Turns a response reader into an Image by handing the reader straight to Image.invoke, so the
 * parser can be passed as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal object BleamImageReader : Function1<ResponseReader, MatchingScenarioQuery.Image> {
  override operator fun invoke(reader: ResponseReader): MatchingScenarioQuery.Image =
      MatchingScenarioQuery.Image.invoke(reader)
}
