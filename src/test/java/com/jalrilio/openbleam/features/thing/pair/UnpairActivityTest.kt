/*
 * Follows a scanned thing from the scanner's action buttons. A scan of the valve is saved for the
 * signed-in user, a scan history fragment with its presenter is added to a blank activity, and a
 * ScannerActionsView gets the unpair and detail actions. Pressing the detail action must open the
 * thing detail. Pressing unpair must show a confirmation naming the thing, then clear the ubcode
 * in the backend, show a toast and leave no saved scans.
 */
package com.jalrilio.openbleam.features.thing.pair

import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scan_historic.ScanHistoricFragment
import com.jalrilio.openbleam.features.scan_historic.ScanHistoricPresenter
import com.jalrilio.openbleam.features.scanner.ScannerActionsView
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.detail.ThingDetailBusinessMenuAction
import com.jalrilio.openbleam.services.common.data.model.Bleam
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.www.reader.R
import java.net.URI
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class UnpairActivityTest : AppTestBase() {

    @Test
    fun scannerButtonsOpenTheDetailAndUnpairTheThing() {
        val user = signIn()
        val valve = Thing(URI("nx:thing:jalrilio#valve-v20"), "Valve V-20")
        // blockingGet waits for the save, so the scan exists before the history fragment is added.
        OpenBleamScan.getInstance().saveOrUpdate(Scan(Date(), null, null, null, null, null, null, user.id,
            URI("nx:tag-scanned-event:jalrilio#e1"), Bleam("JL0000000102"), valve)).blockingGet()
        // The scanner, with its past page (the scan history) and the buttons for the scanned thing.
        val scanner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so it is attached before any button is
        // pressed; the presenter is built on the fragment and not kept.
        scanner.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanHistoricFragment().also { ScanHistoricPresenter(it) }).commitNow()
        val actions = ScannerActionsView(scanner).apply {
            addBusinessAction(scanner, listOf(UnpairBusinessMenuAction.get(scanner, valve, "JL0000000102"),
                ThingDetailBusinessMenuAction.get(scanner, valve, "jalrilio")))
        }
        // Finds a button among the right-hand layout's children by its label; single fails if none
        // or more than one has that label.
        fun press(label: Int) = actions.findViewById<LinearLayout>(R.id.layout_scanner_splash_right).children
            .single { it.findViewById<TextView>(R.id.scanner_action_textView)?.text == scanner.getString(label) }.performClick()

        press(R.string.thing_scanner_action)
        // The detail is driven as in the detail tests, with visible() straight after create.
        val detail = Robolectric.buildActivity(ThingDetailActivity::class.java, shadowOf(scanner).nextStartedActivity)
            .create().visible().start().postCreate(null).resume().get()
        idleUntil { detail.findViewById<TextView>(R.id.textView_thing_name).text == "Valve V-20" }

        press(R.string.unpairing_scanner_action)
        val unpair = Robolectric.buildActivity(UnpairActivity::class.java, shadowOf(scanner).nextStartedActivity).setup().get()
        // The confirmation is the dialog UnpairActivity shows during setup.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Unpair the tag from Valve V-20?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(BUTTON_POSITIVE).performClick()
        idleUntil { unpair.isFinishing }
        assertEquals("Tag unpaired from Valve V-20", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Backend.table("things").single { it["id"] == "${valve.id}" }["ubcode"])
        // Unpairing also removes the valve's saved scan, so the scan list ends up empty.
        idleUntil { OpenBleamScan.getInstance().allScans.blockingGet().isEmpty() }
    }
}
