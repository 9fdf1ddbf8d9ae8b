/*
 * Converts a type reference of an introspection schema between JSON and
 * IntrospectionSchema.TypeRef with Moshi. Only kind is required; name and ofType may be null or
 * missing. ofType is itself a TypeRef, read and written through the adapter Moshi supplies for
 * that type. Each level of nesting is one more adapter call, and the chain ends where ofType is
 * null or absent.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntrospectionSchema_TypeRefJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionSchema.TypeRef>() {
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "name",
      "ofType")

  private val kindAdapter: JsonAdapter<IntrospectionSchema.Kind> =
      moshi.adapter(IntrospectionSchema.Kind::class.java, emptySet(), "kind")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Nullable because ofType ends a chain: three nested objects give three TypeRefs linked through
   * ofType, the innermost with ofType null.
   */
  private val nullableTypeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef?> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "ofType")

  /**
   * 49 = 21 for the prefix and parenthesis + 27 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.TypeRef").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.TypeRef {
    var kind: IntrospectionSchema.Kind? = null
    var name: String? = null
    var ofType: IntrospectionSchema.TypeRef? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only kind is checked for null while reading; a name or ofType that is present but null
        // is kept as null.
        0 -> kind = kindAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'kind' was null at ${reader.path}")
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> ofType = nullableTypeRefAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing kind is the only failure after the loop, so an object holding only a kind yields a
    // TypeRef with name and ofType null.
    return IntrospectionSchema.TypeRef(
        kind = kind ?: throw JsonDataException("Required property 'kind' missing at ${reader.path}"),
        name = name,
        ofType = ofType)
  }

  override fun toJson(writer: JsonWriter, value: IntrospectionSchema.TypeRef?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("kind")
    kindAdapter.toJson(writer, value.kind)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("ofType")
    nullableTypeRefAdapter.toJson(writer, value.ofType)
    writer.endObject()
  }
}
