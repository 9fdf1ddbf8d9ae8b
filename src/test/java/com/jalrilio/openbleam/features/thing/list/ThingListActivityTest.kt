/*
 * Tests a workspace's thing list opened from a link: search, the filter screen and its remembered
 * unique-id filter, opening a tapped thing, sorting, paging and pull to refresh, all against the
 * Backend things table. Before each test the shared last filters are cleared and a user is signed
 * in, since filters carry from one list to the next. Helpers read item names from the fragment's
 * adapter and click a row after forcing layout.
 */
package com.jalrilio.openbleam.features.thing.list

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.filter.ThingListFilterActivity
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ThingListActivityTest : AppTestBase() {

    private val north = "fusion://things?tenant=jalrilio&workspaceId=nx%3Aworkspace%3Ajalrilio%23north"

    @Before
    fun forgetLastFilters() {
        // lastFilterUsed outlives activities, as the second list in the first test shows, so
        // without this reset one test's filters would leak into the next.
        lastFilterUsed.filters = mutableListOf()
        signIn()
    }

    private fun open(uri: String) = Robolectric.buildActivity(ThingListActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()

    private fun fragment(a: Activity) = (a as ThingListActivity).supportFragmentManager.fragments
        .filterIsInstance<ThingListFragment>().single()

    /**
     * Names come from the adapter's loaded items, not from views, so checks see every loaded page
     * even when rows are off screen.
     */
    private fun names(a: Activity) = fragment(a).adapter!!.listItems.map { it.name }

    private fun tap(a: Activity, position: Int) = a.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).run {
        // A 5000-tall layout gives holders for the rows the tests tap; a row that is not laid out
        // makes findViewHolderForAdapterPosition return null.
        measure(0, 0); layout(0, 0, 1000, 5000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun searchesFiltersAndOpensTheTappedThing() {
        val list = open(north)
        idleUntil { names(list) == listOf("Pump P-100", "Valve V-20", "Motor M-3") }

        // The filter screen: unique id and pairing state, then back to the list.
        list.findViewById<Chip>(R.id.chip_filter).performClick()
        val filterIntent = shadowOf(list).nextStartedActivity
        assertEquals(ThingListFilterActivity::class.java.name, filterIntent.component!!.className)
        val filter = Robolectric.buildActivity(ThingListFilterActivity::class.java, filterIntent).setup().get()
        filter.findViewById<TextInputLayout>(R.id.textField_unique_id).editText!!.setText("SN-")
        filter.findViewById<RadioButton>(R.id.radioButton_pairing_not_paired).isChecked = true
        // Two criteria are set, unique id SN- and not paired, so the chip reads Filters (2) and
        // only the motor remains.
        filter.findViewById<android.view.View>(R.id.button_thing_filter_submit).performClick()
        assertTrue(filter.isFinishing)
        idleUntil { names(list) == listOf("Motor M-3") }
        assertEquals("Filters (2)", list.findViewById<Chip>(R.id.chip_filter).text)

        // An unpaired thing opens its detail.
        tap(list, 0)
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(ThingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("nx:thing:jalrilio#motor-m3", detail.getStringExtra("id"))

        // The next list starts from the last unique-id filter; a name search narrows it.
        val next = open(north)
        idleUntil { names(next) == listOf("Pump P-100", "Valve V-20", "Motor M-3") }
        // Only the unique-id filter carries over, so the chip counts one and all three things
        // still match it.
        assertEquals("Filters (1)", next.findViewById<Chip>(R.id.chip_filter).text)
        next.findViewById<EditText>(R.id.toolbar_search_editText).setText("valve")
        idleUntil { names(next) == listOf("Valve V-20") }

        // A paired thing shows its tag's splash and closes the list.
        val splashes = RxBus.listen(ShowSplashEvent::class.java).map { it.ubcode }.test()
        tap(next, 0)
        // Tapping a paired thing posts ShowSplashEvent with its ubcode instead of starting the
        // detail, and finishes the list.
        splashes.assertValue("JL0000000102")
        assertTrue(next.isFinishing)
    }

    @Test
    fun sortsPagesAndRefreshes() {
        val things = Backend.table("things")
        // 55 extra rows plus the three seeded things make 58, more than the first page of 50
        // checked below.
        for (i in 1..55) {
            // Numbers are zero-padded, e.g. 5 gives Extra 05, so name order matches numeric order.
            things.add(hashMapOf("id" to "nx:thing:jalrilio#extra-$i", "name" to "Extra %02d".format(i),
                "workspace" to "nx:workspace:jalrilio#north", "uniqueId" to "SN-X-$i", "labels" to listOf<String>(),
                "attributes" to listOf<Any>(), "creationDate" to "2021-03-01T08:00:00.000Z"))
        }
        val list = open(north)
        idleUntil { names(list).size == 50 }
        list.findViewById<Chip>(R.id.chip_sort).performClick()
        (ThingListFragment::class.java.getDeclaredField("mSortPopupMenu").apply { isAccessible = true }
            .get(fragment(list)) as PopupMenu).menu.performIdentifierAction(R.id.action_sort_name_desc, 0)
        // In descending name order Valve V-20 comes first, ahead of Pump, Motor and every Extra.
        idleUntil { names(list).size == 50 && names(list).first() == "Valve V-20" }
        assertEquals("58 things", list.findViewById<android.widget.TextView>(R.id.recyclerView_pagined_title).text)

        // Scrolling to the end loads the next page.
        list.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).run { measure(0, 0); layout(0, 0, 1000, 2000); scrollBy(0, 100_000) }
        idleUntil { names(list).size == 58 }
        // After the second page the list ends with the lowest names, Extra 02 then Extra 01.
        assertEquals(listOf("Extra 02", "Extra 01"), names(list).takeLast(2))

        // A pull to refresh starts again from the first page, with what the server holds now.
        things.removeIf { it["id"].toString().contains("extra") }
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { names(list) == listOf("Valve V-20", "Pump P-100", "Motor M-3") }
    }
}
