/*
 * Gathers the checks and actions for offline mode: whether the current user may use it, whether
 * file extraction is switched on in preferences, whether the offline service is currently in its
 * offline state, how many events still await sync, and stopping it. Each service-backed call
 * builds a new OpenBleamOffline instead of holding one.
 */
package com.jalrilio.openbleam.features.offline

import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.OfflineStateOffline
import com.jalrilio.openbleam.services.offline.OpenBleamOffline

object OfflineFeature {
    const val OFFLINE_SETTINGS_FILE_MODE = "pref_key_pref_offline_file"

    private val privilege = PrivilegeEnum.OFFLINE

    // Allowed by the organization privilege, or else by the privilege in any of the user's workspaces
    fun isAllowed(): Boolean {
            val user = OpenBleamAuth.getInstance().currentUser
            var hasPermission = user?.hasOfflineOrganizationPrivilege(privilege)
            if (hasPermission != true) {
                // Runs only when the organization check is not true. A null user leaves the value
                // null, which the final comparison turns into false.
                hasPermission = user?.workspaceRoles?.any { user.hasWorkspacePrivilege(it.key.id, privilege) }
            }
            return hasPermission == true
        }

    val isFileExtractionEnabled: Boolean
        get() {
            // Reads false when the preference has never been set.
            return OpenBleamServices.getPreference(OFFLINE_SETTINGS_FILE_MODE, false)
        }

    fun isActivated(): Boolean {
        // Any exception thrown while reading the state counts as not activated.
        return try {
            OpenBleamOffline().state() is OfflineStateOffline
        } catch (ex: Exception) {
            false
        }
    }

    fun requiredSync(): Int {
        return OpenBleamOffline().allEventCounter
    }

    fun stop() {
        if(isActivated()) {
            // The stop is subscribed with no handlers, so its result and any error are ignored.
            OpenBleamOffline().stop().subscribe()
        }
    }
}
