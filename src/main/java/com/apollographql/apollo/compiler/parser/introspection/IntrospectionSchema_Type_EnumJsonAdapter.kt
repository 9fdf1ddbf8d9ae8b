/*
 * Converts an enum type entry of an introspection schema between JSON and
 * IntrospectionSchema.Type.Enum with Moshi. fromJson collects name, description and enumValues
 * into locals and skips any other key. It builds the Enum after the object closes. toJson writes
 * the three keys back in that order. Each entry of enumValues goes through the adapter Moshi
 * supplies for a list of IntrospectionSchema.Type.Enum.Value.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IntrospectionSchema_Type_EnumJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionSchema.Type.Enum>() {
  /**
   * Any key not in this list takes the -1 branch and is dropped, so it is lost on a round trip
   * through toJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "description", "enumValues")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * enumValues is required: an empty list is accepted, but null or a missing key fails.
   */
  private val listOfValueAdapter: JsonAdapter<List<IntrospectionSchema.Type.Enum.Value>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.Type.Enum.Value::class.java),
      emptySet(), "enumValues")

  /**
   * 51 = 21 for the prefix and parenthesis + 29 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.Enum").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.Enum {
    var name: String? = null
    var description: String? = null
    var enumValues: List<IntrospectionSchema.Type.Enum.Value>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> enumValues = listOfValueAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'enumValues' was null at ${reader.path}")
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"name":"Color","enumValues":[]} the result has description null and no values; dropping
    // enumValues makes this throw.
    return IntrospectionSchema.Type.Enum(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        description = description,
        enumValues = enumValues
            ?: throw JsonDataException("Required property 'enumValues' missing at ${reader.path}"))
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.Enum?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("enumValues")
    listOfValueAdapter.toJson(writer, value.enumValues)
    writer.endObject()
  }
}
