/*
 * Reads and writes one input-field entry of an introspection schema as
 * IntrospectionSchema.InputField with Moshi. It matches the argument adapter key for key, with one
 * difference: a missing isDeprecated defaults to false instead of failing, so only name and type
 * are required. toJson always writes isDeprecated, so a value read without that key is written
 * back with it set to false.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntrospectionSchema_InputFieldJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.InputField>() {
  /**
   * selectName maps each key to its position here, 0 for name through 5 for defaultValue, matching
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "description", "isDeprecated", "deprecationReason", "type", "defaultValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Only an absent isDeprecated key gets the default; an explicit null still fails in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDeprecated")

  private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "type")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
      emptySet(), "defaultValue")

  /**
   * 52 = 21 for the prefix and parenthesis + 30 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.InputField").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.InputField {
    var name: String? = null
    var description: String? = null
    var isDeprecated: Boolean? = null
    var deprecationReason: String? = null
    var type: IntrospectionSchema.TypeRef? = null
    var defaultValue: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        1 -> description = nullableStringAdapter.fromJson(reader)
        // An explicit "isDeprecated": null throws here even though leaving the key out is
        // accepted.
        2 -> isDeprecated = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'isDeprecated' was null at ${reader.path}")
        3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
        4 -> type = typeRefAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
        5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"name":"a","type":{...}} the result has isDeprecated false and description,
    // deprecationReason and defaultValue null; removing type makes this throw.
    return IntrospectionSchema.InputField(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        description = description,
        isDeprecated = isDeprecated ?: false,
        deprecationReason = deprecationReason,
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        defaultValue = defaultValue)
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.InputField?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All six keys are written, so keys absent from the source reappear with their defaults or
    // nulls.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("isDeprecated")
    booleanAdapter.toJson(writer, value.isDeprecated)
    writer.name("deprecationReason")
    nullableStringAdapter.toJson(writer, value.deprecationReason)
    writer.name("type")
    typeRefAdapter.toJson(writer, value.type)
    writer.name("defaultValue")
    nullableAnyAdapter.toJson(writer, value.defaultValue)
    writer.endObject()
  }
}
