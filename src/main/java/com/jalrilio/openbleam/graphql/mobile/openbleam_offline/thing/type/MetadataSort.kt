/*
 * Holds one sort order on a metadata key, with an optional language, and writes it as a GraphQL
 * input object through marshaller(). equals, hashCode and toString all use the same three fields,
 * so two sorts with equal key, language and direction count as equal.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/** The metadata to sort on. */
class MetadataSort(
    val key: String?,

    val language: Input<String?> = Input.absent(),

    val direction: SortDirection
) : InputType {
    override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                writer.writeString("key", key)
                // Written only when defined, so an absent language omits the field instead of
                // sending null.
                if (language.defined) {
                    writer.writeCustom("language", CustomType.LANGUAGE, language.value)
                }
                // direction is non-null, so this field is always written, as the enum's rawValue
                // string.
                writer.writeString("direction", direction.rawValue)
            }

    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else {
        other is MetadataSort &&
                this.key == other.key &&
                this.language == other.language &&
                this.direction == other.direction
    }

    override fun hashCode(): Int {
        // A null key contributes 0 here; the 31 multiplier keeps field order significant in the
        // result.
        var result = key.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + direction.hashCode()
        return result
    }

    override fun toString(): String =
            "MetadataSort(key=$key, language=$language, direction=$direction)"
}
