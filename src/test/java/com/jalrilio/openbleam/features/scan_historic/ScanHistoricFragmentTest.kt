/*
 * Checks the scan history list on the main navigation screen. Two tags are resolved the way the
 * scanner resolves them, each adding a row. A text filter then narrows the list. Tapping a row's
 * texts moves the pager to index 1. A row's SVG tag image opens full screen and is shared as a PNG
 * through a chooser. Rows are deleted one at a time, then all at once, each after a confirmation
 * dialog. The scan store is emptied first so the counts start at zero.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.openbleam.services.scan.OpenBleamScanResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ScanHistoricFragmentTest : AppTestBase() {

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then runs
     * the main looper so the confirmed action's work happens before the caller's next wait.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsFiltersReplaysSharesAndDeletesScans() {
        // FileProvider keeps the JVM's first Application: the shared image goes where this one looks.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AppUtils.setFirstLaunch(context)
        // Empties the local scan store, so the list's counts below start from 0.
        OpenBleamScan.getInstance().deleteAll().blockingGet()
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_scan_historic)
        // Two tags resolved as the scanner resolves them.
        for ((count, ubcode) in listOf(1 to "JL0000000101", 2 to "JL0000000102")) {
            // Resolver returning cached data and fetching, with scenario fallback on errors. Its
            // callbacks do nothing, since only the history row it leaves matters.
            OpenBleamScanResolver.Builder(context).cachePolicy(OpenBleamScanResolver.CachePolicy.returnCacheDataAndFetch)
                .fallbackErrorPolicy(OpenBleamScanResolver.FallbackPolicy.returnFromScenario).onSuccess {}.onError {}.build()
                .resolve(Bleam(0, ubcode, null, null)) {}
            // Each resolve must add its row before the next starts: counts 1, then 2.
            idleUntil { list.adapter!!.itemCount == count }
        }
        // Idles the main looper first so rows are laid out. The cast fails when position i has no
        // holder.
        fun row(i: Int): ScanHistoricListAdapter.ViewHolder {
            shadowOf(Looper.getMainLooper()).idle()
            return list.findViewHolderForAdapterPosition(i) as ScanHistoricListAdapter.ViewHolder
        }
        // Compared as sets because the two rows' order is not fixed by the test.
        assertEquals(setOf("Pump P-100", "Valve V-20"), setOf(row(0).textViewTitle.text.toString(), row(1).textViewTitle.text.toString()))

        activity.findViewById<View>(R.id.imageButton_filter).performClick()
        // The lowercase "valve" still matches "Valve V-20", leaving one row.
        activity.findViewById<EditText>(R.id.editText_filter).setText("valve")
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Valve V-20", row(0).textViewTitle.text.toString())
        activity.findViewById<EditText>(R.id.editText_filter).setText("")
        idleUntil { list.adapter!!.itemCount == 2 }

        // Row whose title equals name exactly, searched over every adapter position.
        fun named(name: String) = (0 until list.adapter!!.itemCount).map { row(it) }.first { it.textViewTitle.text == name }
        val pager = activity.findViewById<ViewPager>(R.id.viewPager_main)
        // The pager starts at 0, so the move to 1 after the tap can be seen.
        pager.currentItem = 0
        named("Pump P-100").layoutTexts.performClick()
        idleUntil { pager.currentItem == 1 }

        // The valve's tag image (SVG): full screen, then shared as PNG.
        val valve = named("Valve V-20")
        valve.imageViewTag.performClick()
        // Tapping the image starts TagImageDetailActivity, built here from the recorded intent.
        val tag = Robolectric.buildActivity(TagImageDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil { tag.findViewById<ImageView>(R.id.imageView_full_screen).drawable is PictureDrawable }
        valve.popup!!.menu.performIdentifierAction(R.id.action_share, 0)
        // The scanner, now in front, may ask for its permissions first.
        var share: Intent? = null
        // Drains queued starts until the first chooser, which is kept in share. Starts drained
        // before it are discarded.
        idleUntil { generateSequence { shadowOf(activity).nextStartedActivity }.any { share = it; it.action == Intent.ACTION_CHOOSER } }
        // The PNG's content URI sits under EXTRA_STREAM in the intent the chooser wraps.
        val png = share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(context.contentResolver.openInputStream(png)!!.readBytes().isNotEmpty())

        val pump = named("Pump P-100")
        pump.popup!!.menu.performIdentifierAction(R.id.action_delete, 0)
        confirm()
        idleUntil { list.adapter!!.itemCount == 1 }
        // The toolbar's delete button clears the remaining rows once confirmed.
        activity.findViewById<View>(R.id.imageButton_delete).performClick()
        confirm()
        idleUntil { list.adapter!!.itemCount == 0 }
    }
}
