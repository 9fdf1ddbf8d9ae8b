/*
 * Checks the upgrade button on the third page of the main pager. Signed out, its click starts a
 * mail compose addressed to sales; signed in, it reads "Learn more" and opens a web page.
 * upgradeButton builds a new activity on each call, so the second lookup sees the sign-in made in
 * between.
 */
package com.jalrilio.openbleam.features.upgrade_account

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpgradeAccountFragmentTest : AppTestBase() {

    private fun upgradeButton(): Button {
        AppUtils.setFirstLaunch(context)
        val pager = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
            .findViewById<ViewPager>(R.id.viewPager_main)
        // The pager must hold its three pages before index 2 can be selected; idling afterwards
        // attaches that page, so findViewById on the pager can reach its button.
        idleUntil { pager.adapter!!.count == 3 }
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(context).clearNextStartedActivities()
        return pager.findViewById(R.id.button_future_pro)
    }

    @Test
    fun signedOutMailsSalesAndSignedInOpensTheInfoLink() {
        val mail = ComponentName("mail.example", "mail.example.Compose")
        // Gives the package manager an activity answering SENDTO with mailto data, so the compose
        // intent has somewhere to resolve.
        shadowOf(context.packageManager).addActivityIfNotPresent(mail)
        shadowOf(context.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        upgradeButton().performClick()
        assertArrayEquals(arrayOf("sales@jalrilio.example"), shadowOf(context).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL))

        signIn() // Alice's Workflow workspace holds no future page either
        upgradeButton().apply { assertEquals("Learn more", text.toString()) }.performClick()
        assertEquals("https://www.jalrilio.example/pro", shadowOf(context).nextStartedActivity.dataString)
    }
}
