/*
 * Converts one value of an enum type in an introspection schema between JSON and
 * IntrospectionSchema.Type.Enum.Value with Moshi. fromJson gathers four keys into locals and
 * checks name and isDeprecated once the object closes. Description and deprecationReason may be
 * null or absent. toJson writes all four back in a fixed order. The adapter keeps no state between
 * calls, since its fields are fixed adapters and each read uses fresh locals.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntrospectionSchema_Type_Enum_ValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionSchema.Type.Enum.Value>() {
  /**
   * Indices 0 to 3 here are the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "description", "isDeprecated", "deprecationReason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Unlike the input-field adapter, a missing isDeprecated is an error here rather than defaulting
   * to false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDeprecated")

  /**
   * 57 = 21 for the prefix and parenthesis + 35 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.Enum.Value").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.Enum.Value {
    var name: String? = null
    var description: String? = null
    var isDeprecated: Boolean? = null
    var deprecationReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> isDeprecated = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'isDeprecated' was null at ${reader.path}")
        3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"name":"RED","isDeprecated":false} is the smallest accepted object and gives null
    // description and deprecationReason.
    return IntrospectionSchema.Type.Enum.Value(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        description = description,
        isDeprecated = isDeprecated
            ?: throw JsonDataException("Required property 'isDeprecated' missing at ${reader.path}"),
        deprecationReason = deprecationReason)
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.Enum.Value?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // deprecationReason is written even when isDeprecated is false, as null or as whatever string
    // was read.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("isDeprecated")
    booleanAdapter.toJson(writer, value.isDeprecated)
    writer.name("deprecationReason")
    nullableStringAdapter.toJson(writer, value.deprecationReason)
    writer.endObject()
  }
}
