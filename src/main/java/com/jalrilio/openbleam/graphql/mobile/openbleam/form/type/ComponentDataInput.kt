/*
 * Serializes one named form component value as a GraphQL input object. The marshaller always
 * writes name, then writes each typed value only when its Input is defined, so absent values are
 * left out of the request and a defined null is sent as an explicit null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ComponentDataInput(
    val name: String,
    val stringValue: Input<String>,
    val boolValue: Input<Boolean>,
    val floatValue: Input<Double>,
    val intValue: Input<Int>,
    val stringArrayValue: Input<List<String>>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("name", name)
    if (stringValue.defined) {
      writer.writeString("stringValue", stringValue.value)
    }
    if (boolValue.defined) {
      writer.writeBoolean("boolValue", boolValue.value)
    }
    if (floatValue.defined) {
      writer.writeDouble("floatValue", floatValue.value)
    }
    if (intValue.defined) {
      writer.writeInt("intValue", intValue.value)
    }
    if (stringArrayValue.defined) {
      // A null list stays null through let, so writeList gets null; otherwise each string becomes
      // one list item, in order.
      writer.writeList("stringArrayValue", stringArrayValue.value?.let { it ->
        InputFieldWriter.ListWriter { listItemWriter ->
          it.forEach { listItemWriter.writeString(it) }
        }
      })
    }
  }
}
