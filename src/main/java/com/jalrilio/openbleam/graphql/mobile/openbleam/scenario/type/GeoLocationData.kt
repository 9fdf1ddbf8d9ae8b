/*
 * Holds a device position as a GraphQL input object and writes it field by field when a query
 * includes a location.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class GeoLocationData(
  val lat: Double,
  val lng: Double,
  val altitude: Input<Double>,
  val horizontalAccuracy: Input<Double>,
  val verticalAccuracy: Input<Double>,
  val provider: Input<String>
) : InputType {
  /**
   * lat and lng are written every time. Each optional field is written only when defined, so
   * Input.absent() omits its key and a defined null writes null.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    writer -> writer.writeDouble("lat", lat)
    writer.writeDouble("lng", lng)
    if (altitude.defined) {
      writer.writeDouble("altitude", altitude.value as Double?)
    }
    if (horizontalAccuracy.defined) {
      writer.writeDouble("horizontalAccuracy", horizontalAccuracy.value as Double?)
    }
    if (verticalAccuracy.defined) {
      writer.writeDouble("verticalAccuracy", verticalAccuracy.value as Double?)
    }
    if (provider.defined) {
      writer.writeString("provider", provider.value as String?)
    }
  }
}
