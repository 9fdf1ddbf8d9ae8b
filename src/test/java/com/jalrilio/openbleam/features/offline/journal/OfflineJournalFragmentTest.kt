/*
 * Checks the offline journal shown in the scanner's sheet, which holds two pending events: a thing
 * pairing and a form submission. First the events are exported through the share action. Then the
 * submission is synced alone and reaches the backend. The sheet's progress button syncs the rest,
 * and the pairing stays, flagged GUILTY. Deleting that event empties the journal and hides its
 * card.
 */
package com.jalrilio.openbleam.features.offline.journal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.jalrilio.openbleam.features.list.ActionBottomDialogFragment
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI

class OfflineJournalFragmentTest : OfflineTestBase() {

    @Test
    fun theJournalListsExportsSyncsMarksAndDeletesPendingEvents() {
        signedIn(offline = true)
        val thing = OpenBleamOfflineThing()
        // The pump carries this tag on the server: the pairing conflicts.
        thing.pairThing(thing.getThing(URI("nx:thing:jalrilio#motor-m3")).blockingGet(), "JL0000000101").blockingGet()
        val form = inspection(ComponentDataInput("pressure", 12.5, false))
        val scanner = scanner().get()
        val sheet = scanner.sheet()
        val journal = scanner.find<OfflineJournalFragment>()
        // View holder of the first journal entry with the given event type; the !! fails the test
        // when that row is not laid out.
        fun row(type: String) = journal.requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list)
            .findViewHolderForAdapterPosition(journal.adapter!!.listItems.indexOfFirst { it.data.type == type })!!
        // The submission is listed first, although the pairing was recorded before it.
        assertEquals(listOf("FormDataSubmittedEvent", "ThingPairedEvent"), journal.adapter!!.listItems.map { it.data.type })

        // Sharing writes the events to a file in the external cache directory, which must then
        // hold exactly that one file. The action sheet that opens is dismissed.
        journal.popup(R.id.action_share)
        idle()
        scanner.find<ActionBottomDialogFragment>().dismiss()
        assertTrue(context.externalCacheDir!!.listFiles()!!.single().readText().contains("\"@type\":\"ThingPairedEvent\""))

        row("FormDataSubmittedEvent").popup(R.id.action_sync)
        confirm()
        // The synced event leaves the journal, so one of the two entries remains.
        idleUntil { journal.adapter!!.itemCount == 1 }
        // Exactly one row in the backend's formDatas table has the submitted form's id.
        assertEquals(1, Backend.table("formDatas").count { it["id"] == "${form.id}" })

        // The sheet's progress button syncs what remains; the conflicting pairing is kept and
        // marked GUILTY.
        sheet.findViewById<View>(R.id.buttonProgress).performClick()
        idleUntil { journal.adapter!!.listItems.single().hasConflictStatus == ConflictErrorStatus.GUILTY }
        // One more idle lets the row rebind, so its guilty icon reflects the new status.
        idle()
        assertEquals(View.VISIBLE, row("ThingPairedEvent").itemView.findViewById<View>(R.id.image_warning_guilty).visibility)

        row("ThingPairedEvent").popup(R.id.action_delete)
        confirm()
        idleUntil { sheet.findViewById<View>(R.id.card_journal).visibility == View.GONE }
        // With the last event deleted, the offline event counter reads zero.
        assertEquals(0, OpenBleamOffline().allEventCounter)
    }
}
