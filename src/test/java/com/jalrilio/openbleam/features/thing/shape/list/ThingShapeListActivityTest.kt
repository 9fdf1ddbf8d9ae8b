/*
 * Creates a thing from a shape and pairs it, starting from the thing list opened with a pairing
 * link for a workspace and ubcode. The list's add button offers a choice whose first entry leads
 * to the shape list. There, a filter by external id leaves only the valve shape, and a tap plus a
 * confirmation create the thing. The test then checks the pairing event, the new backend row and
 * the detail intent, and both list activities must finish.
 */
package com.jalrilio.openbleam.features.thing.shape.list

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.detail.OnPairingSuccessEvent
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.shape.list.filter.ThingShapeListFilterActivity
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ThingShapeListActivityTest : AppTestBase() {

    @Test
    fun createsAThingFromAShapeAndPairsIt() {
        signIn()
        // Subscribed before anything runs so the pairing event is caught.
        val paired = RxBus.listen(OnPairingSuccessEvent::class.java).map { it.ubcode }.test()
        val things = Robolectric.buildActivity(ThingListActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("fusion://pairing?tenant=jalrilio&workspaceId=nx%3Aworkspace%3Ajalrilio%23north&ubcode=JL0000000103"))).setup().get()
        things.findViewById<View>(R.id.fab).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(getChildAt(0), 0, 0) }
        val shapesIntent = shadowOf(things).nextStartedActivity
        assertEquals(ThingShapeListActivity::class.java.name, shapesIntent.component!!.className)

        val shapes = Robolectric.buildActivity(ThingShapeListActivity::class.java, shapesIntent).setup().get()
        val fragment = shapes.supportFragmentManager.fragments.filterIsInstance<ThingShapeListFragment>().single()
        // Unfiltered, the shape list shows Pump and Valve.
        idleUntil { fragment.items.map { it.name } == listOf("Pump", "Valve") }
        shapes.findViewById<Chip>(R.id.chip_filter).performClick()
        val filter = Robolectric.buildActivity(ThingShapeListFilterActivity::class.java, shadowOf(shapes).nextStartedActivity).setup().get()
        filter.findViewById<TextInputLayout>(R.id.textField_external_id).editText!!.setText("SHP-VALVE")
        filter.findViewById<View>(R.id.button_thing_filter_submit).performClick()
        idleUntil { fragment.items.map { it.name } == listOf("Valve") }
        // The search box's reload, 500 ms after the filter reset it, runs before the screen closes.
        Thread.sleep(600)
        // The sleep outlasts the 500 ms delay in real time; idling the main looper then runs
        // whatever the reload posted, and the check after it must still see only Valve.
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { fragment.items.map { it.name } == listOf("Valve") }

        shapes.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).run {
            // Layout gives the first row a view holder so it can be clicked.
            measure(0, 0); layout(0, 0, 1000, 2000)
            findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idleUntil { shapes.isFinishing }
        paired.assertValue("JL0000000103")
        assertTrue(things.isFinishing)
        // The new row is found by the ubcode from the pairing link; single also fails if two rows
        // hold it.
        val created = Backend.table("things").single { it["ubcode"] == "JL0000000103" }
        assertEquals("Valve" to "nx:workspace:jalrilio#north", created["name"] to created["workspace"])
        val detail = shadowOf(shapes).nextStartedActivity
        assertEquals(ThingDetailActivity::class.java.name to created["id"], detail.component!!.className to detail.getStringExtra("id"))
    }
}
