package com.jalrilio.openbleam.services.offline.data.model

import java.net.URI

/**
 * ubcode is nullable, so a bleam may exist without one.
 */
data class OfflineBleam(
    val id: URI,
    val workspaceId: URI,
    val ubcode: String?
)
