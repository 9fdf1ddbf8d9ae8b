/*
 * Holds one thing's values as an immutable record for offline event data, with equality, hashing,
 * copy and toString generated from every constructor property.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI
import java.util.Date

/**
 * Only labels has a default, an empty set, so every other argument must be supplied.
 */
data class ThingData(
    val id: URI,
    val nameAttributeKey: String,
    val name: String,
    val ubcode: String?,
    val workspaceId: URI,
    val imageAttributeKey: String?,
    val image: String?,
    val uniqueIdAttributeKey: String?,
    val uniqueId: String?,
    val attributes: List<AttributeData>,
    val labels: Set<String> = HashSet(),
    val createdBy: URI,
    val creationDate: Date,
    val lastUpdatedBy: URI,
    val lastUpdateDate: Date,
    val lastPairedBy: URI?,
    val lastPairDate: Date?,
    val lastUnpairedBy: URI?,
    val lastUnpairDate: Date?
)
