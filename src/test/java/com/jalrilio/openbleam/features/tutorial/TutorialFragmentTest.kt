/*
 * Steps through the tutorial: three Next presses show four page titles, the last page relabels
 * Next as Start and hides Skip, Back returns one page, and two more presses finish the activity. A
 * second test finishes it with Skip.
 */
package com.jalrilio.openbleam.features.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class TutorialFragmentTest : AppTestBase() {

    private fun tutorial() = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()

    @Test
    fun tutorialGoesThroughFourPagesToStart() {
        val activity = tutorial()
        val title = activity.findViewById<TextView>(R.id.textView_tutorial_title)
        val next = activity.findViewById<Button>(R.id.button_tutorial_footer_next)
        // The first title is read before any click, so three clicks give the four titles.
        val titles = mutableListOf(title.text.toString())
        repeat(3) { next.performClick(); titles += title.text.toString() }
        assertEquals(listOf("Scan a tag", "See the cover", "Act", "Find your scans"), titles)
        assertEquals("Start", next.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_tutorial_footer_skip).visibility)

        // Back from the last page shows the third, so two presses are needed: one to reach the
        // last page again, one for Start.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Act", title.text.toString())
        repeat(2) { next.performClick() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipEndsTheTutorial() {
        val activity = tutorial()
        activity.findViewById<View>(R.id.button_tutorial_footer_skip).performClick()
        assertTrue(activity.isFinishing)
    }
}
