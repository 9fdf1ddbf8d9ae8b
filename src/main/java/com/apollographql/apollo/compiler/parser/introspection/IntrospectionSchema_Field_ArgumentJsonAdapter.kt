/*
 * Reads and writes one argument entry of an introspection schema as
 * IntrospectionSchema.Field.Argument with Moshi, using the same pattern as the field adapter: read
 * into locals, then build. Name, isDeprecated and type are required. Description,
 * deprecationReason and defaultValue may be null or missing. defaultValue goes through Moshi's
 * adapter for Any, so it is not tied to one fixed type.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntrospectionSchema_Field_ArgumentJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionSchema.Field.Argument>() {
  /**
   * Position in this list is the branch number in fromJson; index 5 is defaultValue here, where
   * the field adapter has args.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "description", "isDeprecated", "deprecationReason", "type", "defaultValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDeprecated")

  private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "type")

  /**
   * Moshi's adapter for Any accepts any JSON value, so a default given as an object, list, string,
   * number or boolean is not type-checked here.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
      emptySet(), "defaultValue")

  /**
   * 56 = 21 for the prefix and parenthesis + 34 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field.Argument").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.Field.Argument {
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
        2 -> isDeprecated = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'isDeprecated' was null at ${reader.path}")
        3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
        4 -> type = typeRefAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
        // No null check here: an explicit null and a missing key both leave defaultValue null, so
        // the built Argument cannot tell them apart.
        5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only name, isDeprecated and type can throw here; an object holding just those three builds
    // an Argument with the other three null.
    return IntrospectionSchema.Field.Argument(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        description = description,
        isDeprecated = isDeprecated
            ?: throw JsonDataException("Required property 'isDeprecated' missing at ${reader.path}"),
        deprecationReason = deprecationReason,
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        defaultValue = defaultValue)
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Field.Argument?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Null description, deprecationReason or defaultValue still have their names written; whether
    // a null value appears in the output follows the writer's serializeNulls setting.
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
