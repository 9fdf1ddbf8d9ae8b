package com.jalrilio.openbleam.services.offline.data.model

/**
 * Only synced is var; id and path stay fixed.
 */
data class OfflineFormDataAsset(
    val id: String, var synced: Boolean, val path: String
)
