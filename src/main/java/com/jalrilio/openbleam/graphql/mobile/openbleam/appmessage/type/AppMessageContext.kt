/*
 * Builds the input object that carries the context of an app message request and serializes it for
 * Apollo. The constructor makes applicationId and context required and every other field an Input
 * that defaults to absent. marshaller() always writes the two required fields, writes each
 * optional one only when defined, and writes location and systemInfo through their own
 * marshallers. equals, hashCode and toString compare, hash and print all seven fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.google.gson.JsonElement
import java.net.URI

class AppMessageContext(
  val applicationId: URI,
  val datetime: Input<String> = Input.absent(),
  val ubcode: Input<String> = Input.absent(),
  val userId: Input<URI> = Input.absent(),
  val location: Input<GeoLocationData> = Input.absent(),
  val systemInfo: Input<SystemInfoData> = Input.absent(),
  val context: JsonElement
) : InputType {
  /**
   * Fields are written in constructor order; a defined Input whose value is null is still written,
   * with null, rather than left out.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeCustom("applicationId", CustomType.NXRN, applicationId)
    if(datetime.defined) {
      writer.writeCustom("datetime", CustomType.DATETIME, datetime.value)
    }
    if(ubcode.defined) {
      writer.writeCustom("ubcode", CustomType.UBCODE, ubcode.value)
    }
    if(userId.defined) {
      writer.writeCustom("userId", CustomType.NXRN, userId.value)
    }
    if(location.defined) {
      // When the defined Input holds null, location.value?.marshaller() yields null, so the field
      // is written as null instead of as a nested object.
      writer.writeObject("location", location.value?.marshaller())
    }
    if(systemInfo.defined) {
      writer.writeObject("systemInfo", systemInfo.value?.marshaller())
    }
    // context is written under this package's JSON scalar, whose class is
    // com.google.gson.JsonElement, so the value goes out as a JSON tree rather than as a string.
    writer.writeCustom("context", CustomType.JSON, context)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppMessageContext) return false

    return applicationId == other.applicationId &&
        datetime == other.datetime &&
        ubcode == other.ubcode &&
        userId == other.userId &&
        location == other.location &&
        systemInfo == other.systemInfo &&
        context == other.context
  }

  /**
   * Folds the fields in constructor order with a multiplier of 31, so two objects that are equal
   * under equals get the same hash.
   */
  override fun hashCode(): Int {
    var result = applicationId.hashCode()
    result = 31 * result + datetime.hashCode()
    result = 31 * result + ubcode.hashCode()
    result = 31 * result + userId.hashCode()
    result = 31 * result + location.hashCode()
    result = 31 * result + systemInfo.hashCode()
    result = 31 * result + context.hashCode()
    return result
  }

  override fun toString(): String {
    return "AppMessageContext(applicationId=$applicationId, datetime=$datetime, ubcode=$ubcode, userId=$userId, location=$location, systemInfo=$systemInfo, context=$context)"
  }
}
