/*
 * Carries a geographic position for a GraphQL request. Latitude and longitude are required and
 * always written, while altitude, the two accuracy values and the provider name are optional
 * Inputs written only when defined.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class GeoLocationData (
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
    // These Inputs have no default values, so callers must pass Input.absent() explicitly to leave
    // a field out of the request.
    if (altitude.defined) {
      writer.writeDouble("altitude", altitude.value)
    }
    if (horizontalAccuracy.defined) {
      writer.writeDouble("horizontalAccuracy", horizontalAccuracy.value)
    }
    if (verticalAccuracy.defined) {
      writer.writeDouble("verticalAccuracy", verticalAccuracy.value)
    }
    if (provider.defined) {
      writer.writeString("provider", provider.value)
    }
  }
}
