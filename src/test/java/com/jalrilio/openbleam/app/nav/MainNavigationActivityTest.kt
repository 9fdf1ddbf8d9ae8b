package com.jalrilio.openbleam.app.nav

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import backend.Backend
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.state.MonoTagStateMachine
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.splash.SplashActivity
import com.jalrilio.openbleam.features.core.featuresConfiguration
import com.jalrilio.openbleam.features.scanner.MainScannerFragment
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainNavigationActivityTest : AppTestBase() {

    @Test
    fun launcherLeadsThroughTheFirstLaunchHomeToTheScannerPage() {
        // The camera is granted up front so the scanner page can start without a permission prompt
        // being left pending.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // The splash finishes itself once set up, and the main activity is then built from the
        // intent the splash started.
        assertTrue(Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get().isFinishing)
        val nav = Robolectric.buildActivity(MainNavigationActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val navController = nav.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.home_screen, navController.currentDestination!!.id)

        nav.findViewById<View>(R.id.button_home_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.main_screen, navController.currentDestination!!.id)
        // The nav host's primary child is the current destination's fragment, and its own child
        // fragments are the pager's pages.
        val pager = nav.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        // Only the pager's current page is resumed: the scanner, whose presenter has started.
        val resumed = pager.childFragmentManager.fragments.filter { it.isResumed }
        assertEquals(listOf(MainScannerFragment::class.java), resumed.map { it.javaClass })
        assertNotNull(JalrilioScanner.getInstance())
        // The versions come from the features configuration loaded during start-up, read here
        // through its about section.
        assertEquals("3.42.0", featuresConfiguration!!.about!!.appVersion)
        assertEquals("1.22.0", featuresConfiguration!!.about!!.libVersion)
    }

    @Test
    fun ubcodeLinkFromAnotherAppSplashesThatTagInTheScanner() {
        // Marks the first launch as done, so the link opens the scanner directly rather than the
        // home destination.
        AppUtils.setFirstLaunch(context)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fusion://scan?ubcode=JL0000000101"))
        // The link resolves to MainNavigationActivity through the manifest's intent filters, so
        // the test builds that activity from the link itself, as the system would.
        assertEquals(MainNavigationActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val nav = Robolectric.buildActivity(MainNavigationActivity::class.java, link).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = nav.findViewById<JalrilioView>(R.id.jalrilio_view)
        // The system WebView's report that the cover container has loaded.
        scanner.coverView.webChromeClient!!.onProgressChanged(scanner.coverView, 100)

        // The backend records a scan for JL0000000101 only once the app has handled the link, so
        // the test waits on the scans table. The scanner's state machine is then expected to be in
        // its SPLASH state.
        idleUntil { Backend.table("scans").any { it["ubcode"] == "JL0000000101" } }
        assertEquals(MonoTagStateMachine.State.SPLASH, (scanner.stateMachine as MonoTagStateMachine).currentState)
    }
}
