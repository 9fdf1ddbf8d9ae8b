/*
 * Tests FormTemplateActivity from filling to sending. One test fills every component type and
 * checks the row the test backend stores, and one walks through the validation alerts. Others
 * cover keeping sent forms on the device with a synced flag, a draft saved on quitting and emptied
 * by reset, a form sent offline that waits for the next sync, and a signature file that survives a
 * fresh store start and reaches the server when offline mode stops. open waits for the components
 * to be built, send waits for the server's answer, and leaveClean resets shared state after each
 * test.
 */
package com.jalrilio.openbleam.forest.template

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.vision.barcode.BarcodeDetectorActivity
import com.jalrilio.openbleam.forest.*
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import com.jalrilio.openbleam.services.store.OpenBleamStore
import com.jalrilio.www.reader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FormTemplateActivityTest : AppTestBase() {

    @After
    fun tearDown() = leaveClean()

    /**
     * Returns only once the components layout has at least one child, so callers can look
     * components up at once.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(FormTemplateActivity::class.java, intent).setup().get().also {
        idleUntil { it.findViewById<ViewGroup>(R.id.components_layout).childCount > 0 }
    }

    private fun open(link: Uri) = open(Intent(Intent.ACTION_VIEW, link))

    /** Send, confirmed, until the answer is in. */
    private fun send(form: Activity) {
        form.findViewById<View>(R.id.submit_button).performClick()
        // The submit click raises a confirmation; its positive button starts the send.
        press(BUTTON_POSITIVE)
        // The progress layout hides once the answer is in, whether the send succeeded or failed,
        // so the failure case can use the same helper.
        idleUntil { form.findViewById<View>(R.id.progress_layout).visibility == View.GONE }
    }

    /** The message of the alert the send button gives. */
    private fun refusal(form: Activity): CharSequence {
        form.findViewById<View>(R.id.submit_button).performClick()
        // Whatever the send button raises, a refusal or the confirmation, is read and left
        // unanswered, so nothing is sent.
        return lastAlert().findViewById<TextView>(android.R.id.message)!!.text
    }

    private fun choose(item: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)

    @Test
    fun fillsEveryComponentTypeAndSendsTheFormWithItsFiles() {
        signIn()
        val form = open(formLink(INSPECTION, PUMP))
        assertEquals("Pump inspection", form.title)
        // Defaults resolved for the signed-in user and the thing; the technician is read-only.
        val technician = form.inside<EditText>("technician")
        assertEquals("Alice Martin" to false, technician.text.toString() to technician.isEnabled)
        assertEquals("SN-P100-001", form.inside<EditText>("serial", R.id.component_barcode_editText).text.toString())

        form.enter("comment", "Seal checked")
        form.enter("pressure", "12.5")
        form.tap("leak", R.id.component_checkbox_switch)
        form.tap("state", R.id.component_selectlist_textView_selection)
        // The index is zero-based, so this picks the third state.
        choose(2)
        val part = form.inside<ViewGroup>("part", R.id.component_layout_pickers)
        // The part component holds two pickers; taking the second item in each gives the single
        // part value asserted below.
        for (picker in 0..1) {
            part.getChildAt(picker).findViewById<View>(R.id.component_selectlist_textView_selection).performClick()
            choose(1)
        }
        form.tap("nextVisit", R.id.component_datepicker_button)
        // The date dialog is shown through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15); getButton(BUTTON_POSITIVE).performClick() }
        form.pickFromGallery("photos")
        // The barcode screen is asked for the template's types and answers with what it read.
        form.tap("serial", R.id.component_barcode_button)
        val scan = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(BarcodeDetectorActivity::class.java.name to "QR, CODE_128", scan.component!!.className to scan.getStringExtra("EXTRA_BARCODE_TYPES"))
        // The scanned serial replaces the thing's default, and the sent values must hold the
        // scanned one.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("EXTRA_BARCODE_DETECTED", "SN-P100-002"))
        form.sign("signature")

        send(form)
        assertTrue(form.isFinishing)
        assertEquals("Form sent", ShadowToast.getTextOfLatestToast())
        val row = Backend.table("formDatas").last()
        assertEquals(PUMP, row["thing"])
        // Each sent entry keeps its value under a key named for its type. Taking the first
        // non-null of the four gives a map of name to value, so the pressure comes back as a
        // number and the photos as a list.
        val values = (row["data"] as List<*>).associate { (it as Map<*, *>)["name"] to
            listOf("stringValue", "floatValue", "boolValue", "stringArrayValue").firstNotNullOfOrNull { key -> it[key] } }
        // The date, the photos and the signature are left out here and checked on their own below.
        assertEquals(mapOf("technician" to "Alice Martin", "comment" to "Seal checked", "pressure" to 12.5, "leak" to true,
            "state" to "broken", "part" to "BEARING-L", "serial" to "SN-P100-002"), values - listOf("nextVisit", "photos", "signature"))
        // Only a prefix of the stored date is compared, so its last day digit and any time part
        // are not pinned.
        assertTrue(values["nextVisit"].toString().startsWith("2030-01-1"))
        // The signature and the picture went as file parts, which the server stored.
        assertTrue(values["signature"].toString().endsWith("/formDataAsset_signature.png"))
        // One picture was picked, so the list holds one stored path, numbered 1.
        assertTrue((values["photos"] as List<*>).single().toString().endsWith("/formDataAsset_photos1.png"))
    }

    @Test
    fun emptyMandatoryFieldsAndBrokenInputRulesStopTheSendWithAnAlert() {
        signIn()
        val form = open(formLink(QUICK_NOTE, BOILER))
        // An empty picture list is missing; the empty note is marked too.
        assertEquals("Add at least one picture for \"Photo *\".", refusal(form))
        // The label of the empty mandatory note turns red_65, even though the alert names the
        // picture.
        assertEquals(context.getColor(R.color.red_65), form.inside<TextView>("note", R.id.component_inputtext_textView).currentTextColor)
        // The first component's gallery answer is its own (its camera asks under another code).
        form.pickFromGallery("photo")
        form.enter("note", "Descaled")
        form.enter("contact", "ops-at-example.com")
        // Each refusal names the offending component's label in parentheses; fixing one reveals
        // the next.
        assertEquals("The email address is not valid. (Contact e-mail)", refusal(form))
        form.enter("contact", "ops@example.com")
        form.enter("code", "abc")
        assertEquals("The password must have 6 to 20 characters. (Access code)", refusal(form))
        form.enter("code", "abcdef")
        // The confirmation text means every check passed; it is left open, so nothing is sent.
        assertEquals("Send this form?", refusal(form))
    }

    @Test
    fun aSentFormIsKeptOnTheDeviceAsSyncedOnlyWhenTheServerTookIt() {
        signIn()
        keepSentFormsOnDevice()
        // The device's copy of templates, things and users, while staying online.
        OpenBleamOffline().start(false).blockingSubscribe()
        // A fresh form for each call, since a successful send finishes the activity.
        fun sendNote() = open(formLink(QUICK_NOTE, BOILER)).apply { pickFromGallery("photo"); enter("note", "Descaled"); send(this) }
        assertTrue(sendNote().isFinishing)
        assertEquals(listOf(true), OpenBleamOfflineForm().getFormDatas().blockingGet().map { it.isSynced })
        // The thing is gone on the server: the send fails, and nothing more is kept.
        Backend.table("things").removeIf { it["id"] == BOILER }
        // The send fails and the form stays open for another try.
        assertFalse(sendNote().isFinishing)
        assertEquals(1, OpenBleamOfflineForm().getFormDatas().blockingGet().size)
        // The failed send added no kept copy and no pending event.
        assertEquals(0, OpenBleamOffline().allEventCounter)
    }

    @Test
    fun quittingKeepsADraftThatReopensFilledAndResetEmpties() {
        signIn()
        val first = open(formLink(INSPECTION, PUMP))
        first.enter("comment", "Noise at start")
        first.tap("leak", R.id.component_checkbox_switch)
        first.onBackPressed()
        // The quit dialog's neutral button is the one that saves the draft, as the toast confirms.
        press(BUTTON_NEUTRAL)
        idleUntil { first.isFinishing }
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast())

        val again = open(formLink(INSPECTION, PUMP))
        fun shown() = again.inside<EditText>("comment").text.toString() to again.inside<SwitchCompat>("leak", R.id.component_checkbox_switch).isChecked
        assertEquals("Noise at start" to true, shown())
        again.pickFromGallery("photos")
        again.findViewById<View>(R.id.reset_button).performClick()
        press(BUTTON_POSITIVE)
        assertEquals("" to false, shown())
        // Nor is a picture picked before the reset left to be sent.
        assertEquals(emptyList<String>(), again.component("photos").value)
    }

    @Test
    fun sentOfflineTheFormWaitsOnTheDeviceForTheNextSync() {
        signIn()
        keepSentFormsOnDevice()
        OpenBleamOffline().start(true).blockingSubscribe()
        val before = Backend.table("formDatas").size
        // As the offline cover's template list opens it.
        val form = open(Intent(context, FormTemplateActivity::class.java).putExtra("id", QUICK_NOTE).putExtra("thingId", BOILER))
        form.pickFromGallery("photo")
        form.enter("note", "Descaled offline")
        send(form)
        assertTrue(form.isFinishing)
        // single requires exactly one kept form, the one just sent, and it is not yet synced.
        val kept = OpenBleamOfflineForm().getFormDatas().blockingGet().single()
        assertFalse(kept.isSynced)
        // Scalar values sit in stringValue and lists in stringArrayValue; the picture is kept as a
        // path to a local file that must still exist.
        val values = OpenBleamOfflineForm().getFormData(kept.id).blockingGet().data.associate { it.name to (it.stringValue ?: it.stringArrayValue) }
        assertEquals("Descaled offline", values["note"])
        assertTrue(File((values["photo"] as List<*>).single().toString()).exists())
        // Waiting for the sync that ends offline mode: the server has nothing yet.
        assertEquals(1, OpenBleamOffline().formCount)
        assertEquals(before, Backend.table("formDatas").size)
    }

    @Test
    fun aSignatureSentOfflineOutlivesTheStoresStartAndReachesTheServerWhenOfflineModeStops() {
        signIn()
        keepSentFormsOnDevice()
        OpenBleamOffline().start(true).blockingSubscribe()
        val form = open(Intent(context, FormTemplateActivity::class.java).putExtra("id", INSPECTION).putExtra("thingId", PUMP))
        form.sign("signature")
        send(form)
        assertTrue(form.isFinishing)
        // The next app start: the store's first use empties the cache directory.
        OpenBleamStore::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        OpenBleamStore.getInstance()
        // test() subscribes to the stop, whose sync uploads what was kept; idleUntil waits for it
        // to end before completion is asserted.
        val stop = OpenBleamOffline().stop().test()
        idleUntil { stop.isTerminated }
        stop.assertComplete()
        // The signature entry's stringValue names the resource the sync uploaded.
        val values = (Backend.table("formDatas").last()["data"] as List<*>).associate { (it as Map<*, *>)["name"] to it["stringValue"] }
        // The signature went to the store as a file of the form data.
        val signature = Backend.table("resources").single { it["name"] == values["signature"] }
        // Bytes 1 to 3 of every PNG file spell PNG, after a non-ASCII first byte, so the stored
        // resource is the picture itself.
        assertEquals("PNG", String(signature["bytes"] as ByteArray, 1, 3))
    }
}
