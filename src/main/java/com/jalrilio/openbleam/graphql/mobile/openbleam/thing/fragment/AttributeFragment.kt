/*
 * Converts a GraphQL Attribute fragment between Apollo response data and Kotlin objects, including
 * its nested list of Value entries. Each companion invoke reads fields by index from its
 * RESPONSE_FIELDS array and builds the object, calling Value's invoke for every list item. Each
 * marshaller writes the properties back through those same indexes, so positions in each array
 * must stay aligned with the properties they carry.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType

data class AttributeFragment(
  val __typename: String,
  val key: String,
  val value: String?,
  val values: List<Value>
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], key)
    writer.writeString(RESPONSE_FIELDS[2], value)
    // Each Value is written as a nested object through its own marshaller; the null check exists
    // only because the callback's list parameter is nullable.
    writer.writeList(RESPONSE_FIELDS[3], values) { list, listItemWriter ->
        if (list != null) {
          for (value in list) {
            listItemWriter.writeObject(value.marshaller())
          }
        }
      }
  }

  data class Value(
    val __typename: String,
    val language: String?,
    val value: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The language field is a custom scalar of type CustomType.LANGUAGE, so it must be written
      // with writeCustom through a CustomTypeField rather than with writeString.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, language)
      writer.writeString(RESPONSE_FIELDS[2], value)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("language", "language", null, true, CustomType.LANGUAGE, null),
        ResponseField.forString("value", "value", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Value {
        // The non-null assertion throws NullPointerException if a required field comes back null,
        // instead of building a partial Value.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The language field is declared optional, so a null result is passed through unchanged.
        val language = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        val value = reader.readString(RESPONSE_FIELDS[2])!!
        return Value(__typename, language, value)
      }
    }
  }

  companion object {
    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("key", "key", null, false, null),
      ResponseField.forString("value", "value", null, true, null),
      ResponseField.forList("values", "values", null, false, null)
    )

    private val FRAGMENT_DEFINITION: String = "fragment AttributeFragment on Attribute {\n  __typename\n  key\n  value\n  values {\n    __typename\n    language\n    value\n  }\n}"

    operator fun invoke(reader: ResponseReader): AttributeFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val key = reader.readString(RESPONSE_FIELDS[1])!!
      val value = reader.readString(RESPONSE_FIELDS[2])
      // Both assertions throw NullPointerException if the list itself or any entry in it is null,
      // rather than dropping null entries.
      val values = reader.readList<Value>(RESPONSE_FIELDS[3]) { reader ->
        reader.readObject<Value> { reader ->
          Value(reader)
        }
      }!!.map { it!! }
      return AttributeFragment(__typename, key, value, values)
    }
  }
}
