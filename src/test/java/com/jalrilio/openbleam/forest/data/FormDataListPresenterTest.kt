package com.jalrilio.openbleam.forest.data

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scanner.ar.ThingCoverActivity
import com.jalrilio.openbleam.features.servicebook.ServiceBookActivity
import com.jalrilio.openbleam.forest.BOILER
import com.jalrilio.openbleam.forest.keepSentFormsOnDevice
import com.jalrilio.openbleam.forest.leaveClean
import com.jalrilio.openbleam.forest.PUMP
import com.jalrilio.openbleam.forest.QUICK_NOTE
import com.jalrilio.openbleam.forest.rows
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import com.jalrilio.www.reader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI

class FormDataListPresenterTest : AppTestBase() {

    @After
    fun tearDown() = leaveClean()

    private fun list(activity: FragmentActivity): RecyclerView {
        val list = activity.supportFragmentManager.fragments.filterIsInstance<FormDataListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list)
        idleUntil { list.childCount > 0 }
        return list
    }

    @Test
    fun theServiceBookListsTheThingsFormsUnderDateHeadersAndOpensTheirPreview() {
        signIn()
        val book = Robolectric.buildActivity(ServiceBookActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("fusion://servicebook?tenant=jalrilio&thingId=${Uri.encode(PUMP)}&thingName=Pump%20P-100"))).setup().get()
        val list = list(book)
        val rows = list.rows()
        assertEquals(3, rows.size)
        // Newest first, under one header for their date interval.
        assertEquals(listOf("Inspection", "Inspection"), rows.drop(1).map { it.substringBefore(" |") })
        assertEquals(listOf("Bruno Petit", "Alice Martin"), rows.drop(1).map { it.substringAfterLast("- ") })

        list.getChildAt(1).performClick()
        val preview = shadowOf(book).nextStartedActivity
        assertEquals(FormDataPreviewActivity::class.java.name, context.packageManager.resolveActivity(preview, 0)!!.activityInfo.name)
        assertEquals(listOf("jalrilio", "nx:form-data:jalrilio#fd-2", "report:jalrilio-form.pdf"),
            listOf("tenant", "id", "reportName").map { preview.data!!.getQueryParameter(it) })
    }

    @Test
    fun theFormDataScreenListsEveryThingsFormsWithTheThingName() {
        signIn()
        val rows = list(Robolectric.buildActivity(FormDataListActivity::class.java).setup().get()).rows().filter { " - " in it }
        assertEquals(listOf("Boiler B-4", "Pump P-100", "Pump P-100"), rows.map { it.substringAfterLast("- ") })
    }

    @Test
    fun offlineTheThingCoverListsTheFormsKeptOnTheDeviceAsNotSynced() {
        signIn()
        keepSentFormsOnDevice()
        OpenBleamOffline().start(true).blockingSubscribe()
        OpenBleamOfflineForm().createFormData(URI(QUICK_NOTE), URI(BOILER), listOf(ComponentDataInput("note", "Descaled", false))).blockingGet()

        val cover = Robolectric.buildActivity(ThingCoverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://thing-cover?ubcode=JL0000000104"))).setup().get()
        cover.findViewById<ViewPager>(R.id.viewpager_main).currentItem = 2
        val list = list(cover)
        assertEquals("Quick note", list.rows().last().substringBefore(" |"))
        assertEquals(View.VISIBLE, list.getChildAt(list.childCount - 1).findViewById<View>(R.id.layout_not_synced).visibility)
    }
}
