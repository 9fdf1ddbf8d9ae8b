/*
 * Describes the client platform as an optional GraphQL input object, which AppMessageContext nests
 * under systemInfo. All four fields are Inputs that default to absent, so an instance built with
 * no arguments writes no fields at all. marshaller() writes each defined field, and equals,
 * hashCode and toString cover all four.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class SystemInfoData(
  val type: Input<SystemType> = Input.absent(),
  val version: Input<String> = Input.absent(),
  val buildNumber: Input<String> = Input.absent(),
  val language: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if(type.defined) {
      // The enum is sent as its rawValue string, so SystemType.IOS becomes "IOS"; a defined Input
      // holding null is written as null.
      writer.writeString("type", type.value?.rawValue)
    }
    if(version.defined) {
      writer.writeString("version", version.value)
    }
    if(buildNumber.defined) {
      writer.writeString("buildNumber", buildNumber.value)
    }
    if(language.defined) {
      // language goes through the custom Language scalar, as a plain string, rather than through
      // writeString.
      writer.writeCustom("language", CustomType.LANGUAGE, language.value)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SystemInfoData) return false

    return type == other.type &&
        version == other.version &&
        buildNumber == other.buildNumber &&
        language == other.language
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + version.hashCode()
    result = 31 * result + buildNumber.hashCode()
    result = 31 * result + language.hashCode()
    return result
  }

  override fun toString(): String {
    return "SystemInfoData(type=$type, version=$version, buildNumber=$buildNumber, language=$language)"
  }
}
