/*
 * Robolectric tests of the past screen, the first page of MainNavigationActivity's pager, in both
 * sign-in states. Signed in, a scan saved through OpenBleamScan must reach the history list, the
 * header shows the user's name and the sign-in inciter is hidden, while the settings and logout
 * buttons start their screens. Signed out, logout is hidden and both the inciter and the header
 * avatar start AuthenticationActivity. pastScreen builds a fresh activity for each test, and open
 * reads back which activity each click started.
 */
package com.jalrilio.openbleam.features.ui.past_screen

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.SignOutActivity
import com.jalrilio.openbleam.features.settings.SettingsActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.services.common.data.model.Bleam
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.www.reader.R
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PastScreenFragmentTest : AppTestBase() {

    /**
     * Builds and resumes the activity, selects page 0 and drains the main looper so the page's
     * pending work runs; clearing the started activities last leaves only those that later clicks
     * start.
     */
    private fun pastScreen(): MainNavigationActivity {
        AppUtils.setFirstLaunch(context)
        return Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get().apply {
            findViewById<ViewPager>(R.id.viewPager_main).currentItem = 0
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(context).clearNextStartedActivities()
        }
    }

    /**
     * nextStartedActivity takes the intent off the queue, so consecutive calls each see their own
     * click; the !! fails on an implicit intent, which has no component.
     */
    private fun MainNavigationActivity.open(id: Int): String {
        findViewById<View>(id).performClick()
        return shadowOf(context).nextStartedActivity.component!!.className
    }

    @Test
    fun signedInShowsTheUserAndTheirScansWithSettingsAndLogout() {
        signIn()
        val scans = OpenBleamScan.getInstance()
        // blockingGet waits for the save, so the scan exists under the signed-in user's id before
        // the screen is built.
        scans.saveOrUpdate(Scan(URI("nx:event:jalrilio#1"), Date(), scans.userId, Bleam("JL0000000101"))).subscribeOn(Schedulers.io()).blockingGet()
        val past = pastScreen()
        idleUntil { past.findViewById<RecyclerView>(R.id.recyclerView_scan_historic).adapter!!.itemCount > 0 }
        assertEquals("Alice Martin", past.findViewById<TextView>(R.id.textView_username).text.toString())
        assertEquals(View.GONE, past.findViewById<View>(R.id.layout_past_auth_inciter).visibility)
        assertEquals(SettingsActivity::class.java.name, past.open(R.id.imageButton_past_settings))
        assertEquals(SignOutActivity::class.java.name, past.open(R.id.imageButton_past_logout))
    }

    @Test
    fun signedOutInvitesToSignInFromTheInciterAndTheHeader() {
        val past = pastScreen()
        assertEquals(View.GONE, past.findViewById<View>(R.id.imageButton_past_logout).visibility)
        assertEquals(AuthenticationActivity::class.java.name, past.open(R.id.layout_past_auth_inciter))
        assertEquals(AuthenticationActivity::class.java.name, past.open(R.id.header_user_avatar_layout))
    }
}
