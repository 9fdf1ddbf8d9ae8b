/*
 * Tests the data transfer screen, reached by tapping the data transfer preference in settings. The
 * port and key entered in its preferences are applied, and its switch starts a local HTTP server.
 * A notification shows the server, with text ending in the port. The server is probed over a real
 * socket with and without the key, then switched off, which removes the notification. After the
 * screen is destroyed, a DoryServerStarted event on RxBus no longer checks its switch.
 */
package com.jalrilio.openbleam.features.dory

import android.app.NotificationManager
import android.provider.Settings
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.jalrilio.openbleam.features.dory.server.DoryServerStarted
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.features.settings.SettingsActivity
import com.jalrilio.openbleam.features.settings.SettingsContract
import com.jalrilio.openbleam.features.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

class DoryActivityTest : OfflineTestBase() {

    @Test
    fun theDataTransferScreenRunsTheServerOnItsPortWithItsKeyUnderANotification() {
        // The device's id, which the server's information gives.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        signedIn()
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().find<SettingsFragment>()
            .findPreference<Preference>(SettingsContract.DATA_TRANSFER_PREFERENCE_KEY)!!.performClick()
        // The preference starts DoryActivity, whose intent is taken from the shadow and built
        // here.
        val screen = Robolectric.buildActivity(DoryActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        val dory = screen.get().find<DoryFragment>()
        // Binding port 0 lets the system pick a free port, which is released at once so the server
        // can take it.
        val port = ServerSocket(0).use { it.localPort }
        // What the preference's dialog does with the text entered.
        fun enter(key: String, value: String) = dory.findPreference<EditTextPreference>(key)!!.run { if (callChangeListener(value)) text = value }
        enter(DoryContract.SERVER_PREFERENCE_PORT, "$port")
        enter(DoryContract.SERVER_CONFIGURATION_API_KEY, "secret")
        val switch = dory.findPreference<SwitchPreferenceCompat>(DoryContract.SERVER_PREFERENCE_KEY)!!
        switch.performClick()
        idleUntil { switch.isChecked }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.single().extras.getString("android.text")!!.endsWith(":$port"))

        // Returns the status paired with a second value: below 400, whether the information names
        // the seeded user; otherwise the WWW-Authenticate header.
        fun get(key: String?) = (URL("http://127.0.0.1:$port/api/v1/information").openConnection() as HttpURLConnection).run {
            key?.let { setRequestProperty("Authorization", "Bearer $it") }
            responseCode to if (responseCode < 400) inputStream.bufferedReader().readText().contains("alice.martin@example.com") else getHeaderField("WWW-Authenticate")
        }
        // Without a key the server answers 401 with a Bearer challenge, and with the entered key
        // it answers 200.
        assertEquals(listOf(401 to "Bearer", 200 to true), listOf(get(null), get("secret")))

        switch.performClick()
        idleUntil { !switch.isChecked }
        // Switching the server off must remove its notification.
        assertEquals(0, notifications.allNotifications.size)

        // Once the screen is gone, its switch no longer follows the server.
        screen.pause().stop().destroy()
        RxBus.publish(DoryServerStarted("127.0.0.1:$port"))
        assertFalse(switch.isChecked)
    }
}
