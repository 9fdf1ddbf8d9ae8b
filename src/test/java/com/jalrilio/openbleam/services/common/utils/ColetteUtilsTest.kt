/*
 * Checks that a scan event posted while the collector is unreachable is queued in RobertRepository
 * and sent once connectivity returns. The test signs in, stops the fake backend, opens the main
 * activity on a scan deep link, and reports the cover page as loaded. It then waits for one queued
 * entry, restarts the backend, broadcasts a connectivity change, and checks the sent event and the
 * emptied queue.
 */
package com.jalrilio.openbleam.services.common.utils

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import backend.Backend
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.mobile.sdk.module.robert.repository.RobertRepository
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ColetteUtilsTest : AppTestBase() {

    @Test
    fun scanEventPostFailingIsQueuedAndSentWhenTheConnectionReturns() {
        signIn()
        AppUtils.setFirstLaunch(context)
        // The collector can't be reached while the tag is scanned.
        Backend.stop()
        shadowOf(context).grantPermissions(CAMERA)
        val cover = Robolectric.buildActivity(MainNavigationActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://scan?ubcode=JL0000000101"))).setup().get().findViewById<JalrilioView>(R.id.jalrilio_view).coverView
        // Calling onProgressChanged with 100 reports the cover page as fully loaded, which is the
        // step the test relies on to post the scan event.
        cover.webChromeClient!!.onProgressChanged(cover, 100)
        // A queue count of 1 shows the failed post was kept rather than dropped.
        idleUntil { RobertRepository.count() == 1 }
        Backend.start()
        // The connectivity broadcast is what prompts the queue to send again.
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { Backend.events().isNotEmpty() }
        val event = Backend.events().single()
        // The event as it was first posted: no location was known.
        assertEquals(listOf("UbcodeScannedEvent", "JL0000000101", false), listOf(event["@type"], event["ubcode"], "geoLatitude" in event))
        // The queue drains only after the backend has accepted the event.
        idleUntil { RobertRepository.count() == 0 }
    }
}
