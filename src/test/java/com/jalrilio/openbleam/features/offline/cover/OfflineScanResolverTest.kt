/*
 * Drives a scanner activity in offline mode through four outcomes of resolving a tag. A paired
 * tag's link starts a thing-cover link, and that cover shows the thing's name, three tabs, its
 * form and its form data. An unpaired tag's link shows a not-paired dialog, and confirming it
 * opens the workspace's thing list for pairing. An unknown ubcode shows a not-found dialog. A tag
 * row corrupted by raw SQL yields the unknown-error dialog. One scanner receives every link, so
 * the steps run in order over the offline database prepared by signedIn and inspection.
 */
package com.jalrilio.openbleam.features.offline.cover

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.features.scanner.ar.ThingCoverActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.list.ThingListFragment
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import com.jalrilio.openbleam.forest.template.FormTemplateListFragment
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OfflineScanResolverTest : OfflineTestBase() {

    /** A link splashing [ubcode], as a tag link or another app sends it to the running scanner. */
    private fun link(ubcode: String) = Intent(Intent.ACTION_VIEW, Uri.parse("fusion://scan?ubcode=$ubcode"))

    /**
     * Message text of the latest dialog, or null when there is no dialog or the latest one is no
     * longer showing. This keeps a dismissed earlier dialog from satisfying the next wait.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text

    @Test
    fun aPairedTagOpensItsThingCoverAnUnpairedOneTheThingListToPairAnUnknownOneADialog() {
        signedIn(offline = true)
        inspection(ComponentDataInput("pressure", 12.5, false))
        // The link reaches the running scanner through its controller's newIntent. The same
        // scanner receives the later links as well.
        val scanner = scanner().newIntent(link("JL0000000101"))
        // Resolution finishes asynchronously, so peek without consuming until a start is queued,
        // then pop it on the next line.
        idleUntil { shadowOf(context).peekNextStartedActivity() != null }
        val started = shadowOf(context).nextStartedActivity
        assertEquals("fusion://thing-cover?ubcode=JL0000000101", started.dataString)
        // Robolectric only records started activities, so the cover is built from the recorded
        // intent.
        val cover = Robolectric.buildActivity(ThingCoverActivity::class.java, started).setup().get()
        idleUntil { cover.findViewById<TextView>(R.id.toolbar_custom_title_textView).text == "Pump P-100" }
        val tabs = cover.findViewById<TabLayout>(R.id.tabs)
        // Tab labels are read by index, from 0 up to tabCount - 1, and must come in this order.
        assertEquals(listOf("Detail", "Forms", "Data"), (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        // Index 2 is the Data tab. The wait below needs its list to hold at least one row that has
        // data.
        cover.findViewById<ViewPager>(R.id.viewpager_main).currentItem = 2
        idleUntil { cover.find<FormDataListFragment>().adapter!!.listItems.any { it.data != null } }
        assertEquals("Inspection", cover.find<FormTemplateListFragment>().adapter!!.listItems.single().form!!.name)
        // Resolving also stored the scan locally under its ubcode, with the resolved thing
        // attached.
        assertEquals("Pump P-100", OpenBleamScan.getInstance().getByUbcode("JL0000000101").blockingGet().thing.name)

        scanner.newIntent(link("JL0000000103"))
        idleUntil { dialog() == context.getString(R.string.offline_error_bleam_not_pair_message) }
        confirm()
        val pairing = shadowOf(context).nextStartedActivity
        // The workspace id is percent-encoded in the pairing link (":" as %3A, "#" as %23), and
        // the ubcode to pair travels with it.
        assertEquals("fusion://things?workspaceId=nx%3Aworkspace%3Ajalrilio%23north&ubcode=JL0000000103", pairing.dataString)
        val list = Robolectric.buildActivity(ThingListActivity::class.java, pairing).setup().get()
        // The workspace's unpaired things, to pick the one to pair.
        idleUntil { list.find<ThingListFragment>().adapter!!.listItems.map { it.name } == listOf("Motor M-3") }

        // A ubcode with no stored tag at all gets the not-found message instead.
        scanner.newIntent(link("JL0000000999"))
        idleUntil { dialog() == context.getString(R.string.offline_error_bleam_not_found) }
        confirm()

        // The camera sees a tag whose stored row can't be read: the unknown-error dialog's button
        // turns detection back on.
        OpenBleamOfflineServices.offlineDatabase.openHelper.writableDatabase.execSQL("UPDATE t_bleam SET workspace_id = ? WHERE ubcode = ?", arrayOf("not a uri", "JL0000000101"))
        // The resolver is called directly with a Bleam for the corrupted ubcode, bypassing the
        // link path.
        OfflineScanResolver(scanner.get()).resolve(Bleam(0, "JL0000000101", null, null), null)
        idleUntil { dialog() == context.getString(R.string.error_unknown_message) }
        confirm()
        assertTrue(JalrilioScanner.getInstance().detectionEnabled)
    }
}
