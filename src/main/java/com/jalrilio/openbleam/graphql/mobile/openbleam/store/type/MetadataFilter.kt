/*
 * Describes a metadata filter as a GraphQL input object and serialises it through an
 * InputFieldMarshaller. key and value are plain nullable strings, while language is wrapped in
 * Input, so the request can leave language out entirely or send it. equals, hashCode and toString
 * compare and print all three fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Metadata filter input
 */
class MetadataFilter(
  val key: String? = null,
  val language: Input<String> = Input.absent(),
  val value: String? = null
) : InputType {

  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller { writer ->
      writer.writeString("key", this@MetadataFilter.key)
      // language is written only when it is defined, and then as the LANGUAGE custom scalar; key
      // and value are always written, even when null.
      if (language.defined) {
        writer.writeCustom("language", CustomType.LANGUAGE, language.value)
      }
      writer.writeString("value", this@MetadataFilter.value)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MetadataFilter) return false
    return this.key == other.key &&
      this.language == other.language &&
      this.value == other.value
  }

  override fun hashCode(): Int {
    // The nullable hashCode gives 0 for a null key or value. The result is 31 * (31 * hash(key) +
    // hash(language)) + hash(value).
    var result = key.hashCode()
    result = 31 * result + language.hashCode()
    result = 31 * result + value.hashCode()
    return result
  }

  override fun toString(): String {
    return "MetadataFilter(key=$key, language=$language, value=$value)" 
  }
}
