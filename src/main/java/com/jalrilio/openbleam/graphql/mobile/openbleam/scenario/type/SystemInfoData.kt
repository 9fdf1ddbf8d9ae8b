/*
 * Describes the client platform as a GraphQL input object whose fields all default to absent, so a
 * bare SystemInfoData() writes no fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class SystemInfoData(
  val type: Input<SystemType> = Input.absent(),
  val version: Input<String> = Input.absent(),
  val buildNumber: Input<String> = Input.absent(),
  val language: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    // The enum is sent as its rawValue string, and language goes through writeCustom with the
    // LANGUAGE scalar instead of writeString.
    writer -> if (type.defined) {
    writer.writeString("type", type.value?.rawValue)
  }
    if (version.defined) {
      writer.writeString("version", version.value as String?)
    }
    if (buildNumber.defined) {
      writer.writeString("buildNumber", buildNumber.value as String?)
    }
    if (language.defined) {
      writer.writeCustom("language", CustomType.LANGUAGE, language.value as Any?)
    }
  }
}
