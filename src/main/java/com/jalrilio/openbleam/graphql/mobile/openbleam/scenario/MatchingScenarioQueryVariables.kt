/*
 * Wraps a MatchingScenarioQuery so Apollo can read its arguments as operation variables, either as
 * a plain name-to-value map or through a marshaller that writes typed fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class MatchingScenarioQueryVariables(
  val query: MatchingScenarioQuery
) : Operation.Variables() {
  override fun marshaller(): InputFieldMarshaller =
      MatchingScenarioQueryVariablesMarshaller(this)

  /**
   * applicationId and ubcode are always added; any other argument is added only when its Input is
   * defined, so an absent one leaves no key and a defined null maps to null.
   */
  override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
    put("applicationId", query.applicationId)
    put("ubcode", query.ubcode)
    if (query.date.defined) {
      put("date", query.date.value as Any?)
    }
    if (query.userId.defined) {
      put("userId", query.userId.value as Any?)
    }
    if (query.systemInfo.defined) {
      put("systemInfo", query.systemInfo.value as Any?)
    }
    if (query.location.defined) {
      put("location", query.location.value as Any?)
    }
    if (query.context.defined) {
      put("context", query.context.value as Any?)
    }
  }
}
