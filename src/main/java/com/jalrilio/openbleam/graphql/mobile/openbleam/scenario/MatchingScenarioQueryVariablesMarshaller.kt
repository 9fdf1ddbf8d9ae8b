/*
 * Writes the query's arguments to Apollo's InputFieldWriter. Each scalar is paired with its
 * CustomType so the writer knows its GraphQL scalar, and the two nested input objects are handed
 * their own marshallers.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.GeoLocationData
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.SystemInfoData

class MatchingScenarioQueryVariablesMarshaller(
  private val variables: MatchingScenarioQueryVariables
) : InputFieldMarshaller {
  /**
   * Mirrors the key set of MatchingScenarioQueryVariables.valueMap. The two required ids are
   * written unconditionally, and the rest are written only when defined.
   */
  override fun marshal(writer: InputFieldWriter) {
    writer.writeCustom("applicationId", CustomType.NXRN, variables.query.applicationId)
    writer.writeCustom("ubcode", CustomType.UBCODE, variables.query.ubcode)
    if (variables.query.date.defined) {
      writer.writeCustom("date", CustomType.DATETIME, variables.query.date.value as Any?)
    }
    if (variables.query.userId.defined) {
      writer.writeCustom("userId", CustomType.NXRN, variables.query.userId.value as Any?)
    }
    if (variables.query.systemInfo.defined) {
      // When systemInfo is defined but null, the safe call yields a null marshaller rather than
      // calling marshaller() on null.
      writer.writeObject(
          "systemInfo", (variables.query.systemInfo.value as SystemInfoData?)?.marshaller())
    }
    if (variables.query.location.defined) {
      writer.writeObject(
          "location", (variables.query.location.value as GeoLocationData?)?.marshaller())
    }
    if (variables.query.context.defined) {
      writer.writeCustom("context", CustomType.JSON, variables.query.context.value as Any?)
    }
  }
}
