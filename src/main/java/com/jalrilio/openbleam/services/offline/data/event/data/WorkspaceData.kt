/*
 * Immutable workspace record: its id, its name, and who created and last updated it, and when.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI
import java.util.Date

data class WorkspaceData(
    val id: URI,
    val name: String,
    val createdBy: URI,
    val creationDate: Date,
    val lastUpdatedBy: URI,
    val lastUpdateDate: Date
)
