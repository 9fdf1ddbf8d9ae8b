/*
 * Reacts to FCM token refreshes. When a new token differs from the one stored under "fcmToken", it
 * saves the token and registers the installation again. The class is open, so it can be
 * subclassed.
 */
package com.jalrilio.openbleam.services.messaging

import com.google.firebase.messaging.FirebaseMessagingService
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.OpenBleamServices

open class OpenBleamFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    override fun onNewToken(token: String) {
        LOG.d("Refreshed token: $token")
        // Checking against the stored value skips re-registration when the same token is delivered
        // again. The registration Single is subscribed with no handlers, so its result is not
        // observed.
        if (OpenBleamServices.getPreference("fcmToken", null) != token) {
            OpenBleamServices.savePreference("fcmToken", token)
            OpenBleamInstallation().registerInstallation().subscribe()
        }
    }
}
