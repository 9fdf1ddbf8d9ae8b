/*
 * Builds a GraphQL input object that names a component data field and gives optional values to
 * match it against. marshaller always writes name, then writes each optional field only when its
 * Input is defined.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ComponentDataAnyFilter(
  val name: String,
  val stringValue: Input<String> = Input.absent(),
  val intValue: Input<Int> = Input.absent(),
  val floatValue: Input<Double> = Input.absent(),
  val booleanValue: Input<Boolean> = Input.absent(),
  val stringValues: Input<List<String>> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("name", name)
    // An absent Input is skipped entirely, while a defined Input still passes its value, which may
    // be null, to the writer.
    if (stringValue.defined) {
      writer.writeString("stringValue", stringValue.value)
    }
    if (intValue.defined) {
      writer.writeInt("intValue", intValue.value)
    }
    if (floatValue.defined) {
      writer.writeDouble("floatValue", floatValue.value)
    }
    if (booleanValue.defined) {
      writer.writeBoolean("booleanValue", booleanValue.value)
    }
    if (stringValues.defined) {
      // A defined Input holding a null list makes let return null, so writeList gets null instead
      // of a ListWriter; otherwise items are written in list order.
      writer.writeList("stringValues", stringValues.value?.let { __list ->
        object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
          __list.forEach {
            listItemWriter.writeString(it)
          }
          }
        }
      })}
  }
}
