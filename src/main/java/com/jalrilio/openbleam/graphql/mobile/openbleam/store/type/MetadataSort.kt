/*
 * Describes a metadata sort as a GraphQL input object and serialises it through an
 * InputFieldMarshaller. It has the same key and optional language handling as MetadataFilter, but
 * adds a required direction instead of a value. equals and hashCode cover key, language and
 * direction.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Metadata sort input
 */
class MetadataSort(
  val key: String? = null,
  val language: Input<String> = Input.absent(),
  val direction: SortDirection
) : InputType {

  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller { writer ->
      writer.writeString("key", this@MetadataSort.key)
      // When language is absent, it is left out of the request, and the other two fields are still
      // written.
      if (language.defined) {
        writer.writeCustom("language", CustomType.LANGUAGE, language.value)
      }
      // direction cannot be null, so it is always sent, as its rawValue string rather than as the
      // enum constant.
      writer.writeString("direction", direction.rawValue)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MetadataSort) return false
    return this.key == other.key &&
      this.language == other.language &&
      this.direction == other.direction
  }

  override fun hashCode(): Int {
    var result = key.hashCode()
    result = 31 * result + language.hashCode()
    result = 31 * result + direction.hashCode()
    return result
  }

  override fun toString(): String {
    return "MetadataSort(key=$key, language=$language, direction=$direction)" 
  }
}
