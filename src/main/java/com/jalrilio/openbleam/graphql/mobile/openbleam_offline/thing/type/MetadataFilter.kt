/*
 * Holds one metadata condition, a key and value plus an optional language, and writes it as a
 * GraphQL input object through marshaller(). equals and hashCode compare all three fields, so two
 * filters built from equal arguments act as the same key in maps and sets.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/** The metadata to filter on. */
class MetadataFilter(
    val key: String?,

    val language: Input<String?> = Input.absent(),

    val value: String?
) : InputType {
    override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                writer.writeString("key", key)
                // An absent language leaves the field out of the request, while an Input defined
                // with a null value writes an explicit null; the two also compare unequal.
                if (language.defined) {
                    writer.writeCustom("language", CustomType.LANGUAGE, language.value)
                }
                writer.writeString("value", value)
            }

    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else {
        other is MetadataFilter &&
                this.key == other.key &&
                this.language == other.language &&
                this.value == other.value
    }

    override fun hashCode(): Int {
        // Any?.hashCode() returns 0 for null, so a null key or value hashes without throwing.
        var result = key.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String =
            "MetadataFilter(key=$key, language=$language, value=$value)"
}
