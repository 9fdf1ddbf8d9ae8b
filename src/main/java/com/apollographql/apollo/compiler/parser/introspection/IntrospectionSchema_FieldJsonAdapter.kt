/*
 * Converts one field entry of an introspection schema between JSON and IntrospectionSchema.Field
 * using Moshi. fromJson reads each key once and picks a branch by the key's position in options.
 * The branch passes the value to the adapter for its type and keeps the result in a local. The
 * Field is built only after the object closes. toJson writes the same six keys back in a fixed
 * order. Nested type references and argument lists are handled by adapters from the same Moshi
 * instance.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IntrospectionSchema_FieldJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.Field>() {
  /**
   * selectName returns a key's position in this list, so the numbered branches in fromJson follow
   * this order; moving a name here without renumbering its branch stores values in the wrong
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
      "isDeprecated", "deprecationReason", "type", "args")

  /**
   * Same lookup as nullableStringAdapter and differs only in Kotlin nullability; the non-null rule
   * for name comes from the elvis checks in fromJson. The last argument only names the field in
   * Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDeprecated")

  private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "type")

  private val listOfArgumentAdapter: JsonAdapter<List<IntrospectionSchema.Field.Argument>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          IntrospectionSchema.Field.Argument::class.java), emptySet(), "args")

  /**
   * 47 is the exact length of the result: 21 for the prefix with its parenthesis, 25 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field").append(')') }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value. An explicit
   * null fails at once for name, isDeprecated, type and args but is kept for the two string
   * fields.
   */
  override fun fromJson(reader: JsonReader): IntrospectionSchema.Field {
    var name: String? = null
    var description: String? = null
    var isDeprecated: Boolean? = null
    var deprecationReason: String? = null
    var type: IntrospectionSchema.TypeRef? = null
    var args: List<IntrospectionSchema.Field.Argument>? = null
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
        5 -> args = listOfArgumentAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'args' was null at ${reader.path}")
        -1 -> {
          // selectName leaves an unmatched name unread, so it is skipped first, and skipValue then
          // discards the whole value, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys are checked only after the object is closed, so
    // {"name":"id","isDeprecated":false,"args":[]} gets through the loop and fails here with the
    // missing 'type' message.
    return IntrospectionSchema.Field(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        description = description,
        isDeprecated = isDeprecated
            ?: throw JsonDataException("Required property 'isDeprecated' missing at ${reader.path}"),
        deprecationReason = deprecationReason,
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        args = args ?: throw JsonDataException("Required property 'args' missing at ${reader.path}"))
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Field?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in this order whatever order they were read in, and unknown keys skipped by
    // fromJson are not written back.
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
    writer.name("args")
    listOfArgumentAdapter.toJson(writer, value.args)
    writer.endObject()
  }
}
