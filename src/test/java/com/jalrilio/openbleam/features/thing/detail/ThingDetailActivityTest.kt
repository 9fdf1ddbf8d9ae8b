/*
 * Exercises the thing detail screen against the in-memory Backend tables. It covers showing a
 * thing, navigating by attribute, and editing the name, attributes, unique id and image. It also
 * checks who gets the edit menu and pairs or unpairs a tag both online and offline. Helpers open
 * the activity from a view intent, read the name and attribute rows, fetch a things row by id
 * suffix, and fill and confirm the latest dialog. Offline tests start synchronisation through
 * goOffline, and the After hook stops it whenever a test left offline mode on, so later tests
 * start online.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.R.id.snackbar_action
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.scanner.ar.ThingCoverActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.list.filter.ThingAttributeFilter
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import com.jalrilio.openbleam.services.scan.event.DeleteScanEvent
import com.jalrilio.www.reader.R
import com.prinonix.base64image.Base64Image
import java.net.URI
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ThingDetailActivityTest : AppTestBase() {

    private val pump = "fusion://thing?tenant=jalrilio&id=nx%3Athing%3Ajalrilio%23pump-p100"
    private val motorToPair = "fusion://thing?tenant=jalrilio&id=nx%3Athing%3Ajalrilio%23motor-m3&ubcodeForPairing=JL0000000103"

    // As on a device, the toolbar menu is built before the server answers.
    private fun open(uri: String, intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))): Activity =
        Robolectric.buildActivity(ThingDetailActivity::class.java, intent).create().visible().start().postCreate(null).resume().get()

    /**
     * Yields the string null when the view is absent, so conditions comparing it to a name stay
     * false instead of throwing.
     */
    private fun name(a: Activity) = a.findViewById<TextView>(R.id.textView_thing_name)?.text.toString()

    /**
     * single fails if no row or more than one row has the id.
     */
    private fun thing(id: String) = Backend.table("things").single { it["id"] == "nx:thing:jalrilio#$id" }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Measures and lays the list out at 1000 by 3000 so every row has a view holder, since
     * findViewHolderForAdapterPosition returns null for rows not laid out. associateBy keeps
     * adapter order, so keys.toList() follows the displayed order.
     */
    private fun attributes(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView_thing_attributes).run {
        measure(0, 0); layout(0, 0, 1000, 3000)
        (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
            .associateBy { it.findViewById<TextView>(R.id.textView_attribute_key).text.toString() }
    }

    /** Fills the dialog's fields and presses its positive button. */
    private fun confirm(vararg fields: Pair<Int, String>, on: AlertDialog = dialog()) {
        // A missing field id fails with a null pointer here; with no fields the positive button is
        // simply pressed, as for the removal confirmation.
        fields.forEach { (id, value) -> on.findViewById<EditText>(id)!!.setText(value) }
        on.getButton(BUTTON_POSITIVE).performClick()
    }

    @Test
    fun showsAndEditsTheThing() {
        signIn()
        // The extra query parameter names the attribute whose row carries the navigate button
        // pressed below.
        val detail = open("$pump&attributesNavigable=location")
        idleUntil { name(detail) == "Pump P-100" }
        assertEquals(listOf("location", "maker", "pressure"), attributes(detail).keys.toList())

        // Navigating by attribute lists the workspace's things holding that value; the image opens full screen.
        attributes(detail).getValue("location").findViewById<View>(R.id.imageButton_navigate).performClick()
        val list = shadowOf(detail).nextStartedActivity
        assertEquals(ThingListActivity::class.java.name to "nx:workspace:jalrilio#north", list.component!!.className to list.getStringExtra("workspaceId"))
        // The filter list holds one key and value pair, taken from the tapped location row.
        assertEquals(listOf(ThingAttributeFilter("location", "Hall A")), list.getParcelableArrayListExtra<ThingAttributeFilter>("LIST_FILTERS"))
        detail.findViewById<View>(R.id.imageView_thing_image).performClick()
        assertEquals(FullScreenImageActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // The workspace's technician may edit.
        val menu = detail.findViewById<Toolbar>(R.id.toolbar).menu
        assertTrue(menu.findItem(R.id.action_edit).isVisible)
        // Edit mode is entered through the menu action before any edit button is pressed.
        menu.performIdentifierAction(R.id.action_edit, 0)
        detail.findViewById<View>(R.id.imageButton_edit_name).performClick()
        confirm(R.id.editText_value to "Pump P-101")
        // Both the screen and the stored row must show the new name, so a change shown only on
        // screen does not pass.
        idleUntil { name(detail) == "Pump P-101" && thing("pump-p100")["name"] == "Pump P-101" }

        detail.findViewById<View>(R.id.button_attribute_addition).performClick()
        confirm(R.id.editText_key to "serial", R.id.editText_value to "42")
        idleUntil { attributes(detail).containsKey("serial") }
        attributes(detail).getValue("maker").findViewById<View>(R.id.imageButton_edit).performClick()
        confirm(R.id.editText_key to "brand", R.id.editText_value to "Hydra")
        // Editing the maker row with a new key replaces it: maker goes, brand comes, leaving four
        // keys.
        idleUntil { attributes(detail).keys == setOf("brand", "location", "pressure", "serial") }
        attributes(detail).getValue("pressure").findViewById<View>(R.id.imageButton_remove).performClick()
        confirm()
        idleUntil { attributes(detail).keys == setOf("brand", "location", "serial") }
        // The suppression covers casting the stored attributes to a list of maps, whose key
        // entries are compared as a set.
        @Suppress("UNCHECKED_CAST")
        assertEquals(setOf("brand", "location", "serial"), (thing("pump-p100")["attributes"] as List<Map<String, Any>>).map { it["key"] }.toSet())
    }

    @Test
    fun aLinkWithABrowsersExtraStillOpensItsThing() {
        signIn()
        val detail = open(pump, Intent(Intent.ACTION_VIEW, Uri.parse(pump)).putExtra("com.android.browser.application_id", "browser"))
        idleUntil { name(detail) == "Pump P-100" }
    }

    @Test
    fun uniqueIdConflictAndImageFromAColumnOrAPhoto() {
        signIn()
        val detail = open(pump)
        idleUntil { name(detail) == "Pump P-100" }
        detail.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_edit, 0)

        detail.findViewById<View>(R.id.imageButton_edit_uniqueId).performClick()
        val edition = dialog()
        confirm(R.id.editText_value to "SN-V20-044")
        // A refused value brings up a new dialog, so the wait is for the latest dialog to differ
        // from the edit dialog.
        idleUntil { dialog() != edition }
        assertEquals(detail.getString(R.string.thing_uniqueId_edition_conflict_error), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("SN-P100-001", thing("pump-p100")["uniqueId"])

        // Opens the image editor and checks the given radio button, returning the dialog so the
        // caller can go on to the column spinner or the picker button.
        fun imageDialog(mode: Int) = detail.findViewById<View>(R.id.imageButton_edit_image).performClick()
            .let { dialog().apply { findViewById<RadioButton>(mode)!!.isChecked = true } }
        // Spinner position 1 must be the maker attribute for the next checks to hold; the stored
        // image then takes that attribute's value, Hydra.
        imageDialog(R.id.radioButton_column).findViewById<Spinner>(R.id.spinner_column)!!.setSelection(1)
        confirm()
        idleUntil { thing("pump-p100")["imageAttributeKey"] == "maker" }
        assertEquals("Hydra", thing("pump-p100")["image"])

        // A photo from the gallery, encoded, stored, then set as the image.
        val photo = Uri.parse("content://media/external/images/media/7")
        // The photo's bytes come from the backend's resources table and are served through the
        // shadow content resolver for the content URI.
        val png = Backend.table("resources").first { it["name"] == "pump.png" }["bytes"] as ByteArray
        shadowOf(detail.contentResolver).registerInputStream(photo, png.inputStream())
        // Base64Image's executor is read by reflection so its completed task count shows when the
        // picked photo has been encoded; the count before picking is kept for comparison.
        val encoder = Base64Image::class.java.getDeclaredField("service").apply { isAccessible = true }.get(Base64Image.instance) as ThreadPoolExecutor
        val encoded = encoder.completedTaskCount
        val photoDialog = imageDialog(R.id.radioButton_picker)
        photoDialog.findViewById<View>(R.id.button_image_picker)!!.performClick()
        // Position 1 of the source list is taken, and the intent it starts is answered with the
        // photo URI.
        dialog().listView.performItemClick(null, 1, 1)
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivity, Activity.RESULT_OK, Intent().setData(photo))
        idleUntil { encoder.completedTaskCount > encoded }
        // Idling the main looper after encoding lets anything posted back reach the dialog before
        // it is confirmed.
        shadowOf(Looper.getMainLooper()).idle()
        // Confirms on the saved photo dialog, not the latest one, because the source list was
        // shown after it.
        confirm(on = photoDialog)
        idleUntil { thing("pump-p100")["imageAttributeKey"] == "nx:image" }
        assertEquals("https://jalrilio.platform.example/store/data/asset-picture/name/nx%3Athing%3Ajalrilio%23pump-p100", thing("pump-p100")["image"])
    }

    @Test
    fun onlyAWorkspaceThingsManagerGetsTheEditMenu() {
        // Another signed-in account, not the one used in the other tests, must not see the edit
        // action.
        signIn("bruno.petit@example.com")
        val detail = open(pump)
        idleUntil { name(detail) == "Pump P-100" }
        assertFalse(detail.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_edit).isVisible)
    }

    /** Pairs the motor with the scanned tag from its detail's snackbar; the scanner shows the pairing. */
    private fun pairMotor() {
        // The subscriber is attached before the screen opens so the pairing event cannot be
        // missed.
        val paired = RxBus.listen(OnPairingSuccessEvent::class.java).map { it.ubcode }.test()
        val detail = open(motorToPair)
        // The pairing offer is a snackbar whose action view only exists once it is shown.
        idleUntil { detail.findViewById<View>(snackbar_action) != null }
        detail.findViewById<View>(snackbar_action).performClick()
        idleUntil { detail.isFinishing }
        paired.assertValue("JL0000000103")
    }

    @Test
    fun pairsTheThingWithTheScannedTag() {
        signIn()
        pairMotor()
        assertEquals("JL0000000103", thing("motor-m3")["ubcode"])
    }

    /** Offline mode as the offline sheet starts it: the workspaces synchronised, then the state stored. */
    private fun goOffline() {
        signIn()
        OpenBleamOfflineServices.initialize()
        // The test observer subscribes to the synchronisation; isTerminated becomes true when it
        // completes or fails.
        val sync = OpenBleamOffline().start(true).test()
        idleUntil { sync.isTerminated }
        assertTrue(OfflineFeature.isActivated())
    }

    @After
    fun backOnline() {
        // Only tests that went offline need stopping; for the others this hook does nothing.
        if (OfflineFeature.isActivated()) {
            val stop = OpenBleamOffline().stop().test()
            idleUntil { stop.isTerminated }
            assertFalse(OfflineFeature.isActivated())
        }
    }

    @Test
    fun pairsOffline() {
        goOffline()
        pairMotor()
        // Offline, the pairing lands in the offline thing store and the backend row keeps a null
        // ubcode.
        assertEquals("JL0000000103", OpenBleamOfflineThing().getThing(URI("nx:thing:jalrilio#motor-m3")).blockingGet().bleam?.ubcode)
        assertEquals(null, thing("motor-m3")["ubcode"])
    }

    @Test
    fun offlineCoverFindsTheThingByUbcodeAndUnpairsIt() {
        goOffline()
        // Thing ids from DeleteScanEvent are collected to check that unpairing drops the valve's
        // scan.
        val dropped = ServiceRxBus.listen(DeleteScanEvent::class.java).map { it.thingId.toString() }.test()
        val controller = Robolectric.buildActivity(ThingCoverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://thing-cover?ubcode=JL0000000102"))).setup()
        val cover = controller.get()
        idleUntil { name(cover) == "Valve V-20" }
        cover.findViewById<View>(R.id.button_unpair).performClick()
        confirm()
        idleUntil { cover.isFinishing }
        controller.destroy() // its bus listeners go with it
        dropped.assertValue("nx:thing:jalrilio#valve-v20")
        assertEquals(null, OpenBleamOfflineThing().getThing(URI("nx:thing:jalrilio#valve-v20")).blockingGet().bleam?.ubcode)
    }
}
