/*
 * Tests the list screen built from a fusion list link whose values parameter holds Name=action
 * pairs split on semicolons. Entries with an empty or missing value are dropped. A PDF action
 * opens DocumentPdfActivity with its address in the url extra, and the video action is started as
 * a view of its link. Export turns the rows into one JSON text, which is either shared as a file
 * in the external cache or written to a document the user creates.
 */
package com.jalrilio.openbleam.features.list_of

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.document.DocumentPdfActivity
import com.jalrilio.www.reader.R
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ListOfFeatureActivityTest : AppTestBase() {

    private val pdf = "https://jalrilio.platform.example/store/data/document/name/manuals/pump-p100.pdf"
    private val video = "https://www.youtube.com/watch?v=pump-p100"

    /**
     * Spare= has an empty value, so only two rows are counted and the title reads 2 items.
     */
    private fun list() = Robolectric.buildActivity(ListOfFeatureActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("fusion://list?title=Pump&values=Manual=$pdf;Video=$video;Spare="))).setup().get()

    @Test
    fun listShowsTheRowsAndOpensThePdfAndTheVideo() {
        val activity = list()
        assertEquals("2 items", activity.findViewById<TextView>(R.id.recyclerView_pagined_title).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView_pagined_list)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A PDF row passes its link in the url extra rather than as intent data.
        shadowOf(context).nextStartedActivity.run {
            assertEquals(DocumentPdfActivity::class.java.name, component!!.className)
            assertEquals(pdf, getStringExtra("url"))
        }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(video, shadowOf(context).nextStartedActivity.dataString)
    }

    @Test
    fun anEntryWithoutAValueIsLeftOut() {
        // Spare without an equals sign is dropped too, leaving a single row.
        val activity = Robolectric.buildActivity(ListOfFeatureActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://list?title=Pump&values=Manual=$pdf;Spare"))).setup().get()
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).adapter!!.itemCount)
    }

    @Test
    fun exportSharesOrSavesTheRowsAsJson() {
        val activity = list()
        fun export(choice: Int) {
            // Picking the share icon popup's first item shows the dialog tagged
            // EXPORT_LIST_FEATURE, which holds the share and download choices.
            activity.findViewById<View>(R.id.pagined_list_image_share).performClick()
            (shadowOf(context).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0)
            shadowOf(Looper.getMainLooper()).idle()
            // Activities started before the choice are cleared, so the next read gets the export's
            // own intent.
            shadowOf(context).clearNextStartedActivities()
            (activity.supportFragmentManager.findFragmentByTag("EXPORT_LIST_FEATURE") as DialogFragment).requireView()
                .findViewById<View>(choice).performClick()
        }
        export(R.id.textView_share)
        val shared = shadowOf(context).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The last path segment of the shared stream names the JSON file in the external cache.
        val json = File(context.externalCacheDir, shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!).readText()
        assertEquals(video, JSONArray(json).getJSONObject(1).getString("action"))

        export(R.id.textView_download)
        val save = shadowOf(activity).nextStartedActivityForResult
        // Download asks, through a chooser, to create a document.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val saved = ByteArrayOutputStream()
        val document = Uri.parse("content://documents/document/pump.json")
        // Writes to the chosen document's URI land in saved, which must match the shared JSON
        // exactly.
        shadowOf(context.contentResolver).registerOutputStream(document, saved)
        shadowOf(activity).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(document))
        assertEquals(json, saved.toString())
    }
}
