/*
 * Checks that the scanner page follows the device's location only while MainNavigationActivity is
 * resumed, and that a scan carries the last location known. deviceAt simulates a GPS fix and idles
 * the looper so listeners receive it, and last reads the shared OpenBleamLocation's latest
 * latitude. The steps run in order: a fix while resumed is taken, a fix while paused is ignored,
 * and a fix after resume is taken. A scan deep link then sends a scan, whose backend record must
 * hold the last latitude.
 */
package com.jalrilio.openbleam.services.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import backend.Backend
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OpenBleamLocationTest : AppTestBase() {

    /** The device's position, as its location provider reports it. */
    private fun deviceAt(latitude: Double) {
        // Only the latitude varies between calls; the longitude is fixed and the time is set to
        // the moment of the call.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = 2.35
            it.time = System.currentTimeMillis()
        })
        // Idling delivers the simulated fix to registered listeners before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun last() = OpenBleamLocation.getInstance(context).lastLocation?.latitude

    @Test
    fun scannerPageFollowsTheDeviceWhileShownAndTheScanCarriesItsLastLocation() {
        signIn()
        AppUtils.setFirstLaunch(context)
        shadowOf(context).grantPermissions(CAMERA, ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        deviceAt(48.1)
        assertEquals(48.1, last())
        // With the activity paused, the 48.2 fix must not replace 48.1.
        controller.pause()
        deviceAt(48.2)
        assertEquals(48.1, last())
        controller.resume()
        deviceAt(48.3)
        assertEquals(48.3, last())

        // newIntent delivers the scan link to the running activity, so the same location state
        // carries into the scan.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("fusion://scan?ubcode=JL0000000101")))
        val cover = controller.get().findViewById<JalrilioView>(R.id.jalrilio_view).coverView
        cover.webChromeClient!!.onProgressChanged(cover, 100)
        idleUntil { Backend.table("scans").any { it["ubcode"] == "JL0000000101" } }
        // The scan's location map holds 48.3, the last fix taken while the page was resumed.
        assertEquals(48.3, (Backend.table("scans").last()["location"] as Map<*, *>)["lat"])
    }
}
