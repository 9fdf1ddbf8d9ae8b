/*
 * Carries one metadata key/value condition, with an optional language, and builds the GraphQL
 * MetadataFilter input from it, wrapping language in Apollo's Input.
 */
package com.jalrilio.openbleam.services.thing

import com.apollographql.apollo.api.Input
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.MetadataFilter

data class OpenBleamMetadataFilter(
    val key: String,
    val language: String? = null,
    val value: String
) {
    fun toMetadataFilter(): MetadataFilter {
        return MetadataFilter(
            key = key,
            value = value,
            language = Input.fromNullable(language)
        )
    }
}
