/*
 * Checks the service book screen opened from a servicebook link. Given tenant, thing id and name,
 * the screen shows the name as subtitle, the thing's form data reports in its first fragment and
 * its documents in the second. A document selected by long press is deleted from the bottom bar
 * after confirmation, and the deletion also reaches the backend. Without the thing id, the screen
 * finishes and shows a toast about mandatory parameters.
 */
package com.jalrilio.openbleam.features.servicebook

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.bottomappbar.BottomAppBar
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.document.DocumentExplorerFragment
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ServiceBookActivityTest : AppTestBase() {

    /**
     * Builds the activity from a VIEW link whose query goes in unchanged, so callers
     * percent-encode values.
     */
    private fun open(query: String) = Robolectric.buildActivity(ServiceBookActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("fusion://servicebook?$query"))).setup().get()

    @Test
    fun showsTheThingsReportsAndDocumentsAndDeletesOne() {
        signIn()
        val activity = open("tenant=jalrilio&thingId=nx%3Athing%3Ajalrilio%23pump-p100&thingName=Pump%20P-100")
        // Fragments are read by index: reports at 0, documents at 1.
        val report = activity.supportFragmentManager.fragments[0] as FormDataListFragment
        val documents = activity.supportFragmentManager.fragments[1] as DocumentExplorerFragment
        idleUntil { report.adapter!!.listItems.isNotEmpty() && documents.adapter!!.listItems.isNotEmpty() }
        assertEquals("Pump P-100", activity.findViewById<TextView>(R.id.toolbar_custom_subtitle_textView).text)
        // Reports come newest id first, fd-2 then fd-1; entries without data are dropped by
        // mapNotNull.
        assertEquals(listOf("nx:form-data:jalrilio#fd-2", "nx:form-data:jalrilio#fd-1"),
            report.adapter!!.listItems.mapNotNull { it.data?.id?.toString() })
        assertEquals(listOf("datasheet.pdf"), documents.adapter!!.listItems.map { it.basename })

        // Select the document with a long press, delete it from the bottom bar, confirm.
        val list = documents.requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list)
        val row = list.getChildAt(0)
        // A DOWN event 5 pixels inside the first row, with no UP. The 1 s idle then lets the
        // long-press timeout fire and select the row.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, row.x + 5, row.y + 5, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        documents.requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.performIdentifierAction(R.id.delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { documents.adapter!!.listItems.isEmpty() }
        // On the backend the resource is named by the thing id, a slash, then the file name.
        assertTrue(Backend.table("resources").none { it["name"] == "nx:thing:jalrilio#pump-p100/datasheet.pdf" })
    }

    @Test
    fun missingParameterEndsTheScreen() {
        // thingId is left out of the query.
        val activity = open("tenant=jalrilio&thingName=Pump")
        assertTrue(activity.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mandatory parameters"))
    }
}
