package com.jalrilio.openbleam.features.thing.pair

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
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

    private val valve = URI("nx:thing:jalrilio#valve-v20")

    private fun message() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun unpairsTheThingAndDropsItsScans() {
        val user = signIn()
        OpenBleamScan.getInstance().saveOrUpdate(Scan(Date(), null, null, null, null, null, null, user.id,
            URI("nx:tag-scanned-event:jalrilio#e1"), Bleam("JL0000000102"), Thing(valve, "Valve V-20"))).blockingGet()
        // The scan history (the scanner's past page) listens for the unpairing.
        val past = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        past.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanHistoricFragment().also { ScanHistoricPresenter(it) }).commitNow()

        val unpair = Robolectric.buildActivity(UnpairActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("fusion://unpairing?thingId=nx%3Athing%3Ajalrilio%23valve-v20&thingName=Valve%20V-20&ubcode=JL0000000102"))).setup().get()
        assertEquals("Unpair the tag from Valve V-20?", message())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { unpair.isFinishing }
        assertEquals("Tag unpaired from Valve V-20", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Backend.table("things").single { it["id"] == "$valve" }["ubcode"])
        idleUntil { OpenBleamScan.getInstance().allScans.blockingGet().isEmpty() }
    }

    @Test
    fun scannerButtonsOpenTheDetailAndUnpairScreens() {
        signIn()
        val scanner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pump = Thing(URI("nx:thing:jalrilio#pump-p100"), "Pump P-100")
        val actions = ScannerActionsView(scanner).apply {
            addBusinessAction(scanner, listOf(UnpairBusinessMenuAction.get(scanner, pump, "JL0000000101"),
                ThingDetailBusinessMenuAction.get(scanner, pump, "jalrilio")))
        }
        fun press(label: Int) = actions.findViewById<LinearLayout>(R.id.layout_scanner_splash_right).children
            .single { it.findViewById<TextView>(R.id.scanner_action_textView)?.text == scanner.getString(label) }.performClick()

        press(R.string.unpairing_scanner_action)
        Robolectric.buildActivity(UnpairActivity::class.java, shadowOf(scanner).nextStartedActivity).setup()
        assertEquals("Unpair the tag from Pump P-100?", message())

        press(R.string.thing_scanner_action)
        val detail = Robolectric.buildActivity(ThingDetailActivity::class.java, shadowOf(scanner).nextStartedActivity)
            .create().visible().start().postCreate(null).resume().get()
        idleUntil { detail.findViewById<TextView>(R.id.textView_thing_name).text == "Pump P-100" }
    }
}
