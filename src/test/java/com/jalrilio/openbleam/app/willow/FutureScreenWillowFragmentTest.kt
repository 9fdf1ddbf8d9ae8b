/*
 * Walks the seeded workflow on the pager's future page by its visible texts. It opens the menu,
 * enters a task, leaves it by Back and by its OK link, opens the about page, and finally presses
 * Back at the menu to leave the page for the scanner. Clicks find a TextView by its exact text,
 * and every step first waits until the expected text is visible, since the workflow renders
 * asynchronously.
 */
package com.jalrilio.openbleam.app.willow

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class FutureScreenWillowFragmentTest : AppTestBase() {

    /**
     * Collects the trimmed texts of visible views, depth first. A view that is not VISIBLE hides
     * its whole subtree, and a leaf that is not a TextView adds nothing.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOfNotNull((v as? TextView)?.text?.toString()?.trim())
    }

    @Test
    fun seededWorkflowRunsThroughItsTasksAndBackLeavesThePage() {
        OpenBleamAuth.getInstance().clearUserSessionData().blockingGet()
        signIn("bruno.petit@example.com") // the workflow at the store's root
        AppUtils.setFirstLaunch(context)
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager_main)
        // Waits both for three pages and for the third one to be a FutureScreenWillowFragment,
        // which holds for this user's workflow at the store's root.
        idleUntil { pager.adapter?.count == 3 && (pager.adapter as FragmentStatePagerAdapter).getItem(2) is FutureScreenWillowFragment }
        pager.currentItem = 2
        val page = (pager.adapter as FragmentStatePagerAdapter).getItem(2)
        idleUntil { page.view != null }
        val root = page.requireView()
        // Each step waits for its text, so clicks only happen once the target is on screen.
        fun show(text: String) = idleUntil { text in texts(root) }
        fun click(text: String) {
            show(text)
            clickOn(root, text)
        }
        show("What do you need?")
        click("Safety rules")
        show("Wear gloves and glasses in both halls.")
        // The back image shows inside a task; once the menu is back, it is gone again.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.wf_img_back).visibility)
        activity.onBackPressed()
        click("Safety rules")
        click("OK") // back to the menu by its link
        show("What do you need?")
        assertEquals(View.GONE, root.findViewById<View>(R.id.wf_img_back).visibility)
        click("About this page")
        show("This page is a workflow from https://jalrilio.platform.example.") // the host puts the endpoint into the context
        activity.onBackPressed()
        show("What do you need?")
        // At the menu, Back has no workflow step left to undo, so it leaves the page and the pager
        // returns to the scanner at index 1.
        activity.onBackPressed()
        assertEquals(1, pager.currentItem)
    }

    /**
     * Clicks the first TextView, depth first, whose whole text equals text. It ignores visibility,
     * unlike texts, and returns false when nothing matches.
     */
    private fun clickOn(v: View, text: String): Boolean =
        if (v is TextView && v.text.toString() == text) v.performClick()
        else v is ViewGroup && (0 until v.childCount).any { clickOn(v.getChildAt(it), text) }
}
