/*
 * Builds a GraphQL input object that filters a named component data field by lists of string, int,
 * float or boolean values. marshaller always writes name, then each list only when its Input is
 * defined, in the fixed order strings, ints, floats, booleans. Each defined list is wrapped in an
 * anonymous ListWriter whose write callback emits the items one by one with the writer method that
 * matches the element type.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ComponentDataArrayFilter(
  val name: String,
  val stringValues: Input<List<String>> = Input.absent(),
  val intValues: Input<List<Int>> = Input.absent(),
  val floatValues: Input<List<Double>> = Input.absent(),
  val booleanValues: Input<List<Boolean>> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("name", name)
    if (stringValues.defined) {
      // A defined Input holding null skips the ListWriter and passes null to writeList; an empty
      // list still produces a ListWriter that writes no items.
      writer.writeList("stringValues", stringValues.value?.let { __list ->
        object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
          __list.forEach {
            listItemWriter.writeString(it)
          }
          }
        }
      })}
    if (intValues.defined) {
      writer.writeList("intValues", intValues.value?.let { __list ->
        object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
          __list.forEach {
            listItemWriter.writeInt(it)
          }
          }
        }
      })}
    if (floatValues.defined) {
      writer.writeList("floatValues", floatValues.value?.let { __list ->
        object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
          __list.forEach {
            listItemWriter.writeDouble(it)
          }
          }
        }
      })}
    if (booleanValues.defined) {
      writer.writeList("booleanValues", booleanValues.value?.let { __list ->
        object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
          __list.forEach {
            listItemWriter.writeBoolean(it)
          }
          }
        }
      })}
  }
}
