/*
 * Holds an immutable snapshot of a user for offline event data, covering identity, contact
 * details, organization and workspace roles, account flags and audit timestamps; as a data class
 * it gets equality, hashCode and copy from all constructor properties.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI
import java.util.Date

/**
 * Role, label and property collections default to empty, so callers may omit them; the password,
 * disable and verification audit fields are nullable.
 */
data class UserData(
    val id: URI,
    val externalId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String,
    val phone: String?,
    val country: String?,
    val language: String?,
    val organizationId: URI,
    val organizationRolesIds: Set<URI> = setOf(),
    val workspaceRoles: List<UserInWorkspaceData> = listOf(),
    val disabled: Boolean,
    val verified: Boolean,
    val emailVerificationStatus: VerificationStatus,
    val ubcode: String,
    val labels: Set<String> = setOf(),
    val additionalPropertiesIds: Set<URI> = setOf(),
    val createdBy: URI,
    val creationDate: Date,
    val lastUpdatedBy: URI,
    val lastUpdateDate: Date,
    val lastPasswordChangedBy: URI?,
    val lastPasswordChangeDate: Date?,
    val lastDisabledBy: URI?,
    val lastDisableDate: Date?,
    val lastVerificationEmailSentDate: Date?,
    val lastEmailVerificationDate: Date?
)
