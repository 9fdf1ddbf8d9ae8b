package com.jalrilio.openbleam.forest.template

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.vision.barcode.BarcodeDetectorActivity
import com.jalrilio.openbleam.forest.BOILER
import com.jalrilio.openbleam.forest.INSPECTION
import com.jalrilio.openbleam.forest.PUMP
import com.jalrilio.openbleam.forest.QUICK_NOTE
import com.jalrilio.openbleam.forest.component
import com.jalrilio.openbleam.forest.components.editable.BarcodeComponentView
import com.jalrilio.openbleam.forest.components.editable.CheckboxComponentView
import com.jalrilio.openbleam.forest.components.editable.CompositePickersComponentView
import com.jalrilio.openbleam.forest.components.editable.DatePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.ImagePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.InputTextComponentView
import com.jalrilio.openbleam.forest.components.editable.SelectPickerComponentView
import com.jalrilio.openbleam.forest.components.editable.SignatureComponentView
import com.jalrilio.openbleam.forest.formLink
import com.jalrilio.openbleam.forest.keepSentFormsOnDevice
import com.jalrilio.openbleam.forest.leaveClean
import com.jalrilio.openbleam.forest.lastAlert
import com.jalrilio.openbleam.forest.pickFromGallery
import com.jalrilio.openbleam.forest.press
import com.jalrilio.openbleam.forest.sign
import com.jalrilio.openbleam.forest.text
import com.jalrilio.openbleam.forest.type
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FormTemplateActivityTest : AppTestBase() {

    private val edit = R.id.component_inputtext_editText

    @After
    fun tearDown() = leaveClean()

    private fun open(intent: Intent): FormTemplateActivity {
        val activity = Robolectric.buildActivity(FormTemplateActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<ViewGroup>(R.id.components_layout).childCount > 0 }
        return activity
    }

    private fun open(link: Uri) = open(Intent(Intent.ACTION_VIEW, link))

    /** Send, confirmed, until the answer is in. */
    private fun send(activity: FormTemplateActivity) {
        activity.findViewById<View>(R.id.submit_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { activity.findViewById<View>(R.id.progress_layout).visibility == View.GONE }
    }

    /** The message of the alert the send button gives. */
    private fun refusal(activity: FormTemplateActivity): CharSequence {
        activity.findViewById<View>(R.id.submit_button).performClick()
        return lastAlert().findViewById<TextView>(android.R.id.message)!!.text
    }

    private fun sentValues(row: Map<String, Any?>) = (row["data"] as List<*>).associate { (it as Map<*, *>)["name"] to
        listOf("stringValue", "floatValue", "boolValue", "stringArrayValue").firstNotNullOfOrNull { key -> it[key] } }

    private fun sendNote() = open(formLink(QUICK_NOTE, BOILER)).apply {
        component<ImagePickerComponentView>("photo").pickFromGallery(this)
        component<InputTextComponentView>("note").type(edit, "Descaled")
        send(this)
    }

    @Test
    fun fillsEveryComponentTypeAndSendsTheFormWithItsFiles() {
        signIn()
        val activity = open(formLink(INSPECTION, PUMP))
        assertEquals("Pump inspection", activity.title)
        // Defaults resolved for the signed-in user and the thing; the technician is read-only.
        val technician = activity.component<InputTextComponentView>("technician")
        assertEquals("Alice Martin" to false, technician.text(edit) to technician.findViewById<View>(edit).isEnabled)
        val serial = activity.component<BarcodeComponentView>("serial")
        assertEquals("SN-P100-001", serial.text(R.id.component_barcode_editText))

        activity.component<InputTextComponentView>("comment").type(edit, "Seal checked")
        activity.component<InputTextComponentView>("pressure").type(edit, "12.5")
        activity.component<CheckboxComponentView>("leak").findViewById<View>(R.id.component_checkbox_switch).performClick()
        activity.component<SelectPickerComponentView>("state").findViewById<View>(R.id.component_selectlist_textView_selection).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val part = activity.component<CompositePickersComponentView>("part").findViewById<ViewGroup>(R.id.component_layout_pickers)
        for (picker in 0..1) {
            part.getChildAt(picker).findViewById<View>(R.id.component_selectlist_textView_selection).performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        }
        activity.component<DatePickerComponentView>("nextVisit").findViewById<View>(R.id.component_datepicker_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2030, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        activity.component<ImagePickerComponentView>("photos").pickFromGallery(activity)
        // The barcode screen is asked for the template's types and answers with what it read.
        serial.findViewById<View>(R.id.component_barcode_button).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(BarcodeDetectorActivity::class.java.name to "QR, CODE_128", scan.component!!.className to scan.getStringExtra("EXTRA_BARCODE_TYPES"))
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("EXTRA_BARCODE_DETECTED", "SN-P100-002"))
        activity.component<SignatureComponentView>("signature").sign()

        send(activity)
        assertTrue(activity.isFinishing)
        assertEquals("Form sent", ShadowToast.getTextOfLatestToast())
        val row = Backend.table("formDatas").last()
        val values = sentValues(row)
        assertEquals(PUMP, row["thing"])
        assertEquals(mapOf("technician" to "Alice Martin", "comment" to "Seal checked", "pressure" to 12.5, "leak" to true,
            "state" to "broken", "part" to "BEARING-L", "serial" to "SN-P100-002"), values - listOf("nextVisit", "photos", "signature"))
        assertTrue(values["nextVisit"].toString(), values["nextVisit"].toString().startsWith("2030-01-1"))
        // The signature and the picture went as file parts, which the server stored.
        assertTrue(values["signature"].toString().endsWith("/formDataAsset_signature.png"))
        assertTrue((values["photos"] as List<*>).single().toString().endsWith("/formDataAsset_photos1.png"))
    }

    @Test
    fun emptyMandatoryFieldsAndBrokenInputRulesStopTheSendWithAnAlert() {
        signIn()
        val activity = open(formLink(QUICK_NOTE, BOILER))
        // An empty picture list is missing; the empty note is marked too.
        assertEquals("Add at least one picture for \"Photo *\".", refusal(activity))
        val note = activity.component<InputTextComponentView>("note")
        assertEquals(context.getColor(R.color.red_65), note.labelTextView.currentTextColor)
        // The first component's gallery answer is its own (its camera asks under another code).
        activity.component<ImagePickerComponentView>("photo").pickFromGallery(activity)
        note.type(edit, "Descaled")
        val contact = activity.component<InputTextComponentView>("contact")
        contact.type(edit, "ops-at-example.com")
        assertEquals("The email address is not valid. (Contact e-mail)", refusal(activity))
        contact.type(edit, "ops@example.com")
        val code = activity.component<InputTextComponentView>("code")
        code.type(edit, "abc")
        assertEquals("The password must have 6 to 20 characters. (Access code)", refusal(activity))
        code.type(edit, "abcdef")
        assertEquals("Send this form?", refusal(activity))
    }

    @Test
    fun aSentFormIsKeptOnTheDeviceAsSyncedOnlyWhenTheServerTookIt() {
        signIn()
        keepSentFormsOnDevice()
        // The device's copy of templates, things and users, while staying online.
        OpenBleamOffline().start(false).blockingSubscribe()
        assertTrue(sendNote().isFinishing)
        assertEquals(listOf(true), OpenBleamOfflineForm().getFormDatas().blockingGet().map { it.isSynced })
        // The thing is gone on the server: the send fails, and nothing more is kept.
        Backend.table("things").removeIf { it["id"] == BOILER }
        assertFalse(sendNote().isFinishing)
        assertEquals(1, OpenBleamOfflineForm().getFormDatas().blockingGet().size)
        assertEquals(0, OpenBleamOffline().allEventCounter)
    }

    @Test
    fun quittingKeepsADraftThatReopensFilledAndResetEmpties() {
        signIn()
        val first = open(formLink(INSPECTION, PUMP))
        first.component<InputTextComponentView>("comment").type(edit, "Noise at start")
        first.component<CheckboxComponentView>("leak").findViewById<View>(R.id.component_checkbox_switch).performClick()
        first.onBackPressed()
        press(DialogInterface.BUTTON_NEUTRAL)
        idleUntil { first.isFinishing }
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast())

        val again = open(formLink(INSPECTION, PUMP))
        fun shown() = again.component<InputTextComponentView>("comment").text(edit) to
            again.component<CheckboxComponentView>("leak").findViewById<SwitchCompat>(R.id.component_checkbox_switch).isChecked
        assertEquals("Noise at start" to true, shown())
        val photos = again.component<ImagePickerComponentView>("photos")
        photos.pickFromGallery(again)
        again.findViewById<View>(R.id.reset_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("" to false, shown())
        assertEquals(emptyList<String>(), again.component<ImagePickerComponentView>("photos").value)
    }

    @Test
    fun sentOfflineTheFormWaitsOnTheDeviceForTheNextSync() {
        signIn()
        keepSentFormsOnDevice()
        OpenBleamOffline().start(true).blockingSubscribe()
        val before = Backend.table("formDatas").size
        // As the offline cover's template list opens it.
        val activity = open(Intent(context, FormTemplateActivity::class.java).putExtra("id", QUICK_NOTE).putExtra("thingId", BOILER))
        activity.component<ImagePickerComponentView>("photo").pickFromGallery(activity)
        activity.component<InputTextComponentView>("note").type(edit, "Descaled offline")
        send(activity)
        assertTrue(activity.isFinishing)
        val kept = OpenBleamOfflineForm().getFormDatas().blockingGet().single()
        assertFalse(kept.isSynced)
        val values = OpenBleamOfflineForm().getFormData(kept.id).blockingGet().data.associate { it.name to (it.stringValue ?: it.stringArrayValue) }
        assertEquals("Descaled offline", values["note"])
        assertTrue(File((values["photo"] as List<*>).single().toString()).exists())
        // Waiting for the sync that ends offline mode: the server has nothing yet.
        assertEquals(1, OpenBleamOffline().formCount)
        assertEquals(before, Backend.table("formDatas").size)
    }
}
