/*
 * Drives the settings screen under Robolectric through a helper that builds SettingsActivity,
 * takes the SettingsFragment from the host fragment's child manager and returns a lookup from
 * preference key to Preference. The signed-in test checks the hidden rows and flips the vibration
 * switch. It then checks that both the scanner singleton and the default shared preferences
 * follow, turns on offline file extraction, and checks that each navigation row starts its own
 * activity. The signed-out test checks that the offline switch and the data category are hidden
 * and the not-enabled notice is shown.
 */
package com.jalrilio.openbleam.features.settings

import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.about.AboutActivity
import com.jalrilio.openbleam.features.dory.DoryActivity
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.tutorial.TutorialActivity
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SettingsFragmentTest : AppTestBase() {

    /**
     * Returns a closure rather than the fragment, so tests look rows up by key; the !! makes a
     * missing key fail at lookup rather than at a later property read.
     */
    private fun settings(): (String) -> Preference {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The settings fragment must be the first child of the host fragment at
        // settings_host_fragment, or the cast fails.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_host_fragment)!!
            .childFragmentManager.fragments[0] as SettingsFragment
        return { key -> fragment.findPreference(key)!! }
    }

    @Test
    fun switchesAreStoredForTheirReadersAndRowsOpenTheirScreens() {
        signIn() // Alice's organisation role gives the offline privilege
        val pref = settings()
        assertFalse(pref("pref_key_pref_notification").isVisible)
        assertFalse(pref("pref_key_pref_offline_not_enabled").isVisible)

        // The current value is read first, so the test holds whatever default the scanner starts
        // with: if it starts true, one click must leave both the scanner and the stored preference
        // false.
        val vibration = JalrilioScanner.getInstance().isVibrationEnabled
        pref("pref_key_pref_vibration").performClick()
        assertEquals(!vibration, JalrilioScanner.getInstance().isVibrationEnabled)
        // The default given to getBoolean is the old value, so a key that was never written makes
        // this assertion fail.
        assertEquals(!vibration, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_pref_vibration", vibration))
        pref("pref_key_pref_offline_file").performClick()
        assertTrue(OfflineFeature.isFileExtractionEnabled)

        for ((key, screen) in listOf("pref_key_pref_tutorial" to TutorialActivity::class, "pref_key_pref_about" to AboutActivity::class,
                "pref_key_pref_data_transfer" to DoryActivity::class)) {
            pref(key).performClick()
            // nextStartedActivity takes the next queued intent on the application context, so each
            // click's intent is checked in turn.
            assertEquals(screen.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun signedOutHasNoOfflineSwitchNorDataTransfer() {
        val pref = settings()
        assertFalse(pref("pref_key_pref_offline_file").isVisible)
        assertTrue(pref("pref_key_pref_offline_not_enabled").isVisible)
        assertFalse(pref("pref_key_category_data").isVisible)
    }
}
