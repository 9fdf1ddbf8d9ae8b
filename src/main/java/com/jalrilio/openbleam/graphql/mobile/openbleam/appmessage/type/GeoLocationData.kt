/*
 * Holds one geographic position as a GraphQL input object and writes it through Apollo's
 * InputFieldMarshaller. lat and lng are plain doubles written on every call, while altitude, the
 * two accuracies and provider are Inputs written only when defined. equals, hashCode and toString
 * cover all six fields, so AppMessageContext can compare and hash a nested location.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * None of the Input parameters has a default, so callers must pass Input.absent() explicitly for
 * any field they leave out.
 */
class GeoLocationData(
  val lat: Double,
  val lng: Double,
  val altitude: Input<Double>,
  val horizontalAccuracy: Input<Double>,
  val verticalAccuracy: Input<Double>,
  val provider: Input<String>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeDouble("lat", lat)
    writer.writeDouble("lng", lng)
    if(altitude.defined) {
      writer.writeDouble("altitude", altitude.value)
    }
    if(horizontalAccuracy.defined) {
      writer.writeDouble("horizontalAccuracy", horizontalAccuracy.value)
    }
    if(verticalAccuracy.defined) {
      writer.writeDouble("verticalAccuracy", verticalAccuracy.value)
    }
    if(provider.defined) {
      writer.writeString("provider", provider.value)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GeoLocationData) return false

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, which
    // keeps equals consistent with Double.hashCode.
    return java.lang.Double.compare(lat, other.lat) == 0 &&
        java.lang.Double.compare(lng, other.lng) == 0 &&
        altitude == other.altitude &&
        horizontalAccuracy == other.horizontalAccuracy &&
        verticalAccuracy == other.verticalAccuracy &&
        provider == other.provider
  }

  override fun hashCode(): Int {
    var result = lat.hashCode()
    result = 31 * result + lng.hashCode()
    result = 31 * result + altitude.hashCode()
    result = 31 * result + horizontalAccuracy.hashCode()
    result = 31 * result + verticalAccuracy.hashCode()
    result = 31 * result + provider.hashCode()
    return result
  }

  override fun toString(): String {
    return "GeoLocationData(lat=$lat, lng=$lng, altitude=$altitude, horizontalAccuracy=$horizontalAccuracy, verticalAccuracy=$verticalAccuracy, provider=$provider)"
  }
}
