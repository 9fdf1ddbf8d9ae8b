package com.jalrilio.openbleam.services.thing

import com.apollographql.apollo.api.Input
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingFilter
import java.net.URI

/**
 * Field names follow the JSON filter the app may receive, so Gson can read one as is.
 */
data class OpenBleamThingFilter(
    val AND: List<OpenBleamThingFilter>? = null,
    val workspace_eq: URI? = null,
    val name_like: String? = null,
    val uniqueId_like: String? = null,
    val ubcode_exists: Boolean? = null,
    val metadata: OpenBleamMetadataFilter? = null,
    val labels_like: List<String>? = null
) {
    /**
     * A null criterion is sent as an absent input.
     */
    fun toThingFilter(): ThingFilter {
        return ThingFilter(
            aND = Input.optional(AND?.map { it.toThingFilter() }),
            workspace = Input.optional(workspace_eq),
            name_like = Input.optional(name_like),
            uniqueId_like = Input.optional(uniqueId_like),
            ubcode_exists = Input.optional(ubcode_exists),
            metadata = Input.optional(metadata?.toMetadataFilter()),
            labels_in = Input.optional(labels_like)
        )
    }
}
