/*
 * Pairs one workspace identifier with the role identifiers a user holds there.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI

data class UserInWorkspaceData(
    val workspaceId: URI,
    val rolesIds: List<URI>
)
