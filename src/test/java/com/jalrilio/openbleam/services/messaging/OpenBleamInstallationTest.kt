/*
 * Checks that OpenBleamInstallation registers the device with the fake backend using Firebase's
 * token at start, and updates the record when Firebase hands over a new token. firebaseHolds
 * writes a token straight into FirebaseInstanceId's private token store by reflection, and
 * installation finds the backend row for the device id set through Settings. The new token is
 * delivered the way Firebase does it: FcmBroadcastProcessor binds to the service the manifest
 * declares for messaging events, which the test creates and registers with Robolectric.
 */
package com.jalrilio.openbleam.services.messaging

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import backend.Backend
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.jalrilio.openbleam.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OpenBleamInstallationTest : AppTestBase() {

    /** What Firebase keeps once its servers have handed the app a token: its own token store. */
    private fun firebaseHolds(token: String) {
        // getInstance is called first so that the static store field is set before it is read.
        FirebaseInstanceId.getInstance()
        val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        // saveToken is looked up by its five String parameters; the sender id comes from the
        // FirebaseApp options and the token is the fourth argument.
        store.javaClass.getDeclaredMethod("saveToken", *Array(5) { String::class.java }).apply { isAccessible = true }
            .invoke(store, "", FirebaseApp.getInstance().options.gcmSenderId, "*", token, "1")
    }

    /**
     * singleOrNull yields null until the device is registered, and throws if two rows share the
     * device id.
     */
    private fun installation() = Backend.table("installations").singleOrNull { it["deviceId"] == "android-1" }

    @Test
    fun tokenAtStartAndNewTokenRegisterTheInstallation() {
        // The device's id, and the token Firebase holds.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        firebaseHolds("token-1")
        // What OpenBleamApp.onCreate runs.
        OpenBleamInstallation.initialize(context)
        idleUntil { installation()?.get("token") == "token-1" }
        // The installation is registered with type "FCM".
        assertEquals("FCM", installation()!!["type"])

        // A new token, handed over as Firebase does: to the service the manifest gives for messaging events.
        val events = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        // Resolving the intent checks that the manifest routes messaging events to
        // OpenBleamFirebaseMessagingService.
        val name = context.packageManager.resolveService(events, 0)!!.serviceInfo.name
        assertEquals(OpenBleamFirebaseMessagingService::class.java.name, name)
        val service = Robolectric.buildService(OpenBleamFirebaseMessagingService::class.java, events).create().get()
        // Registering the binder lets the processor's bind reach this created service instance.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(events, ComponentName(context, name), service.onBind(events))
        // The NEW_TOKEN intent carries the new token as its "token" extra.
        FcmBroadcastProcessor(context).process(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"))
        idleUntil { installation()?.get("token") == "token-2" }
    }
}
