/*
 * Drives MainNavigationActivity under Robolectric and checks its main screen: the first-launch
 * home destination, the three-page pager with the scanner in the middle, the future page chosen
 * from the signed-in user's workflow workspace, and the sign-in pop-up that the features
 * configuration asks for. The first test starts from a fresh install through the splash. The other
 * three call AppUtils.setFirstLaunch before launching, so the activity opens straight on the
 * pager.
 */
package com.jalrilio.openbleam.app.main

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.app.splash.SplashActivity
import com.jalrilio.openbleam.app.willow.FutureScreenWillowFragment
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.core.featuresConfiguration
import com.jalrilio.openbleam.features.core.save
import com.jalrilio.openbleam.features.scanner.MainScannerFragment
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenFragment
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.features.view.FusionWebviewFragment
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScannerPagerFragmentTest : AppTestBase() {

    /**
     * Builds and sets up the main activity, from the intent another activity started or, given
     * none, from a plain launch.
     */
    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(MainNavigationActivity::class.java, intent).setup().get()

    private val MainNavigationActivity.pager get() = findViewById<ViewPager>(R.id.viewPager_main)

    /**
     * Waits until the adapter reports three pages, since the count reaches three only after work
     * on the looper or the app's threads. It then asks the adapter for items 0 to 2 directly
     * rather than reading the pager's attached fragments.
     */
    private fun MainNavigationActivity.pages() = (pager.adapter as FragmentStatePagerAdapter).let { adapter ->
        idleUntil { adapter.count == 3 }
        (0..2).map { adapter.getItem(it) }
    }

    @Test
    fun homeShowsOnTheFirstLaunchOnly() {
        // The splash runs first and starts the main activity, so its started intent is passed on
        // and the main activity is built the way the app launched it.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val first = launch(shadowOf(context).nextStartedActivity)
        val navigation = (first.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        assertEquals(R.id.home_screen, navigation.currentDestination!!.id)
        first.findViewById<Button>(R.id.button_home_start).performClick()
        assertEquals(R.id.main_screen, navigation.currentDestination!!.id)
        // A second launch, after the start button was used, lands on the pager with the scanner as
        // its middle page: the home is not shown again.
        assertTrue(launch().pages()[1] is MainScannerFragment)
    }

    @Test
    fun pagerOpensOnTheScannerAndBackFromASidePageReturnsToIt() {
        signIn("bruno.petit@example.com") // no Workflow workspace: the workflow at the store's root
        AppUtils.setFirstLaunch(context)
        val activity = launch()
        assertEquals(listOf(PastScreenFragment::class, MainScannerFragment::class, FutureScreenWillowFragment::class),
            activity.pages().map { it::class })
        assertEquals(1, activity.pager.currentItem)
        // For each side page, right and then left, Back returns to the scanner at index 1 instead
        // of leaving. Only a Back pressed while on the scanner finishes the activity.
        for (side in listOf(2, 0)) {
            activity.pager.currentItem = side
            activity.onBackPressed()
            assertEquals(1, activity.pager.currentItem)
        }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun futurePageIsTheHtmlResourceOfTheUsersWorkflowWorkspace() {
        signIn() // Alice's Workflow workspace is north
        AppUtils.setFirstLaunch(context)
        // The seeded future_screen.yaml resource is renamed in the backend table to an HTML name
        // in the north workspace, so the future page becomes a web view over that resource. Its
        // URI must end with the name percent-encoded, ':' as %3A and '#' as %23.
        Backend.table("resources").first { it["name"] == "future_screen.yaml" }["name"] = "nx:workspace:jalrilio#north/future_screen.html"
        val page = launch().pages()[2]
        assertTrue(page is FusionWebviewFragment)
        assertTrue(page.requireArguments().getString("URI")!!.endsWith("/willow/name/nx%3Aworkspace%3Ajalrilio%23north/future_screen.html"))
    }

    @Test
    fun signInPopUpWhenTheConfigurationAsksAndNobodyIsSignedIn() {
        AppUtils.setFirstLaunch(context)
        // The saved features configuration turns the pop-up on; no signIn is made here, so the
        // dialog shows on launch.
        save(featuresConfiguration { authentication { displayAuthPopUp = true } })
        launch()
        // Activities started during launch are cleared, so the next started activity read below is
        // the one started by the dialog's positive button.
        shadowOf(context).clearNextStartedActivities()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
