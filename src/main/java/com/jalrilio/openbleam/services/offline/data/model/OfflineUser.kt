/*
 * Keeps users in a Room table as the JSON of their sync fragment, and turns that fragment into two
 * event payloads: UserDetailsData with privilege masks, and UserData with profile, role and audit
 * fields. toOfflineUser serializes a fragment for storage and toUserToSyncFragment parses it back.
 * The mapping functions read the fragment directly rather than the stored row.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment.UserToSyncFragment
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.offline.data.event.data.PrivilegesInWorkspaceData
import com.jalrilio.openbleam.services.offline.data.event.data.UserData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.event.data.UserInWorkspaceData
import com.jalrilio.openbleam.services.offline.data.event.data.VerificationStatus
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI

/**
 * Only the id and the serialized fragment are columns, so any other user field must be read by
 * parsing data.
 */
@Entity(tableName = "t_user")
data class OfflineUser(
    @PrimaryKey(autoGenerate = false) val id: URI,
    val data: String
) {

    @Ignore
    fun toUserToSyncFragment() : UserToSyncFragment = Json.fromJson(data)

}

fun UserToSyncFragment.toOfflineUser(): OfflineUser {
    return OfflineUser(
        this.id,
        Json.toJson(this)
    )
}

/**
 * The organization privilege mask comes from the first organization role only, and it is null when
 * the role list is empty. For example, roles [A, B] give A's mask and B is ignored.
 */
fun UserToSyncFragment.toUserDetailData() = UserDetailsData(
    id = this.id,
    email = email,
    organizationId = organization.id,
    privileges = this.roles.takeIf { roles -> roles.isNotEmpty() }
        ?.let { roles ->
            roles.first().fragments.organizationRoleToSyncFragment.fragments.roleToSyncFragment?.privileges!!.mask
        },
    // Workspace privileges are only resolved when the user has organization roles
    privilegesInWorkspaces = this.workspaceRoles
        .takeIf { this.roles.isNotEmpty() }
        ?.map {
            // Within each workspace entry, the mask likewise comes from that entry's first role.
            PrivilegesInWorkspaceData(
                workspaceId = it.workspace.fragments.workspaceToSyncFragment.id,
                privileges = it.roles.first().fragments.workspaceRoleToSyncFragment.fragments.roleToSyncFragment?.privileges!!.mask
            )
        }
)

/**
 * Organization role ids are collected into a set, so repeats collapse, whereas each workspace
 * keeps its role ids as a list. A missing bleam ubcode becomes an empty string, and the disable
 * audit fields are always null. emailVerificationStatus is matched to VerificationStatus by its
 * raw name, and valueOf throws IllegalArgumentException when no constant matches.
 */
fun UserToSyncFragment.toUserData() = UserData(
    id = this.id,
    externalId = this.externalId,
    firstName = this.firstName,
    lastName = this.lastName,
    email = this.email,
    phone = this.phone,
    country = this.country,
    language = this.preferences.language,
    organizationId = this.organization.id,
    organizationRolesIds = this.roles.map { it.fragments.organizationRoleToSyncFragment.fragments.roleToSyncFragment?.id!! }
        .toSet(),
    workspaceRoles = this.workspaceRoles
        .map {
            UserInWorkspaceData(
                it.workspace.fragments.workspaceToSyncFragment.id,
                it.roles.map { roleField ->
                    roleField.fragments.workspaceRoleToSyncFragment.fragments.roleToSyncFragment?.id!!
                }
            )
        },
    disabled = this.disabled,
    verified = this.verified,
    emailVerificationStatus = VerificationStatus.valueOf(this.emailVerificationStatus.rawValue),
    ubcode = this.bleam.ubcode ?: "",
    labels = this.labels.toSet(),
    additionalPropertiesIds = this.additionalProperties.edges.map { it.nodeId }.toSet(),
    createdBy = this.createdBy.nodeId!!,
    creationDate = DateUtils.convertUtcDateTimeToDate(this.creationDate),
    lastUpdatedBy = this.lastUpdatedBy.nodeId!!,
    lastUpdateDate = DateUtils.convertUtcDateTimeToDate(this.lastUpdateDate),
    lastPasswordChangedBy = this.lastPasswordChangedBy?.nodeId,
    lastPasswordChangeDate = this.lastPasswordChangeDate
        ?.let { DateUtils.convertUtcDateTimeToDate(it) },
    lastDisabledBy = null,
    lastDisableDate = null,
    lastVerificationEmailSentDate = this.lastVerificationEmailSentDate
        ?.let { DateUtils.convertUtcDateTimeToDate(it) },
    lastEmailVerificationDate = this.lastEmailVerificationDate
        ?.let { DateUtils.convertUtcDateTimeToDate(it) }
)
