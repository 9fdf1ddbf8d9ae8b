/*
 * Checks the update prompt that MainNavigationActivity shows when it starts, by comparing the
 * server's application record with the app's version 1.0. The start helper writes the two versions
 * into the fake backend, clears Robolectric's dialog tracking, launches the activity, and polls
 * the main looper until a dialog shows or a deadline passes. The test then walks through the cases
 * in order: a required update that cannot be cancelled and whose button opens the store, an
 * optional update dismissed with the neutral button, a repeat start that now asks nothing, and a
 * current app.
 */
package com.jalrilio.openbleam.services.application.ui

import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class InAppUpdatesHandlerTest : AppTestBase() {

    /** Starts the main activity with the server's application record at [min] and [latest] (the app is 1.0). */
    private fun start(min: String, latest: String, asked: Boolean = true): AlertDialog? {
        // This overwrites the two version keys in the fake backend's first applications row, so
        // each start reads only the values passed to it.
        Backend.table("applications")[0].putAll(mapOf("minVersion" to min, "latestVersion" to latest))
        // Resetting first keeps a dialog from an earlier start from being taken as this start's
        // answer.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        // The check answers within a moment, or shows nothing (a dialog is waited for longer).
        val end = System.currentTimeMillis() + if (asked) 10_000 else 2000
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog()?.isShowing != true) {
            // Idling the looper, then sleeping 10 ms, lets background checks post their results
            // before the dialog is checked again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // This returns null when no dialog is showing; the cast throws if the showing dialog is
        // not an AlertDialog.
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?
    }

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun versionsAboveTheAppsAskForAnUpdateThatOpensTheStore() {
        AppUtils.setFirstLaunch(context)
        val required = start("1.2", "1.10")!!
        assertEquals(context.getString(R.string.application_update_required_title), required.title())
        // A required update cannot be dismissed, so its only way out is the store button.
        assertFalse(shadowOf(required).isCancelable)
        required.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The store intent's data is the market details URI built from the app's package name.
        assertEquals("market://details?id=${context.packageName}", shadowOf(context).nextStartedActivity.dataString)

        val optional = start("1.0", "1.10")!!
        assertEquals(context.getString(R.string.application_update_available_title), optional.title())
        optional.getButton(BUTTON_NEUTRAL).performClick()
        // Idling runs the neutral button's handler before the next start reads its effect.
        shadowOf(Looper.getMainLooper()).idle()
        // Don't ask again holds, and a current app is asked nothing.
        assertNull(start("1.0", "1.10", asked = false))
        assertNull(start("1.0", "1.0", asked = false))
    }
}
