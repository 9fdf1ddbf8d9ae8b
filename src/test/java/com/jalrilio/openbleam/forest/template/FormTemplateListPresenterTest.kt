/*
 * Runs the app offline, keeps a draft of one form template for a thing, then opens that thing's
 * cover screen from a deep link and checks its list of form templates. The test signs in, calls
 * keepSentFormsOnDevice, and waits for the offline switch and the draft save to finish before the
 * activity starts. It then waits for the list's rows, checks the single row's draft marker, clicks
 * it, and reads the form screen's intent as Robolectric records it. tearDown calls leaveClean
 * after each test.
 */
package com.jalrilio.openbleam.forest.template

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scanner.ar.ThingCoverActivity
import com.jalrilio.openbleam.forest.INSPECTION
import com.jalrilio.openbleam.forest.keepSentFormsOnDevice
import com.jalrilio.openbleam.forest.leaveClean
import com.jalrilio.openbleam.forest.PUMP
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.www.reader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI

class FormTemplateListPresenterTest : AppTestBase() {

    @After
    fun tearDown() = leaveClean()

    @Test
    fun theOfflineCoverListsTheThingsTemplatesWithTheirDraftFlagAndOpensOne() {
        signIn()
        keepSentFormsOnDevice()
        // Blocking here makes the offline switch finish before the draft is stored and before the
        // cover reads its templates.
        OpenBleamOffline().start(true).blockingSubscribe()
        // The draft holds one component value for INSPECTION on PUMP, so the pump's row is the one
        // expected to show the draft marker.
        OpenBleamForm.getInstance().storeFormTemplateAsDraft(FormTemplate(URI(INSPECTION), "Inspection"), URI(PUMP),
            listOf(ComponentDataInput("comment", "Noise", false))).blockingGet()

        // setup() drives the activity through create, start and resume, and the ubcode in the link
        // selects the thing.
        val cover = Robolectric.buildActivity(ThingCoverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://thing-cover?ubcode=JL0000000101"))).setup().get()
        // single() fails the test unless exactly one FormTemplateListFragment is attached.
        val list = cover.supportFragmentManager.fragments.filterIsInstance<FormTemplateListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list)
        // Rows are bound asynchronously, so the looper is idled until at least one child exists
        // before any row is read.
        idleUntil { list.childCount > 0 }
        // The pump's workspace has one template, with the draft kept for this pump.
        val row = list.getChildAt(0)
        assertEquals(1, list.childCount)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layout_draft).visibility)

        row.performClick()
        // Robolectric records the started intent instead of launching it, so its component and
        // extras can be read directly.
        val form = shadowOf(cover).nextStartedActivity
        assertEquals(FormTemplateActivity::class.java.name, form.component!!.className)
        // Comparing pairs checks the template extra and the thing extra in one assertion.
        assertEquals(INSPECTION to PUMP, form.getStringExtra("id") to form.getStringExtra("thingId"))
    }
}
