/*
 * Walks the scanner's offline sheet through a round trip. With the file-mode preference on, the
 * progress button switches the app offline and activates the scanner's offline button. An
 * inspection recorded offline appears in the form data list opened from the sheet's forms action.
 * The extract button then writes the forms into a single archive under Downloads and brings both
 * the form count and the event counter to zero. A second press of the progress button returns the
 * app to online.
 */
package com.jalrilio.openbleam.features.offline.sync

import android.os.Environment
import android.view.View
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.forest.data.FormDataListActivity
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.OfflineStateOffline
import com.jalrilio.openbleam.services.offline.OfflineStateOnline
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipFile

class OfflineModeFragmentTest : OfflineTestBase() {

    @Test
    fun theScannersOfflineSheetDownloadsListsAndExtractsFormsThenGoesBackOnline() {
        signedIn()
        // Stored before the scanner is created, so the sheet opens with file mode on.
        OpenBleamServices.savePreference(OfflineFeature.OFFLINE_SETTINGS_FILE_MODE, true)
        val scanner = scanner().get()
        scanner.sheet().findViewById<View>(R.id.buttonProgress).performClick()
        idleUntil { OpenBleamOffline().state() is OfflineStateOffline }
        // Extra idling after the state change, before the scanner's offline button is read.
        idle(3)
        assertEquals(true, scanner.findViewById<View>(R.id.imageButton_offline).isActivated)

        inspection(ComponentDataInput("pressure", 12.5, false))
        val sheet = scanner.sheet()
        scanner.find<OfflineModeFragment>().popup(R.id.action_forms)
        // The forms action only records a start, so the list activity is built from that intent.
        val forms = Robolectric.buildActivity(FormDataListActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        idleUntil { forms.find<FormDataListFragment>().adapter!!.listItems.any { it.data != null } }
        sheet.findViewById<View>(R.id.extractButton).performClick()
        confirm()
        idleUntil { OpenBleamOffline().formCount == 0 }
        // The jalrilio folder under public Downloads must hold exactly one file, the extracted
        // archive.
        val zip = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jalrilio").listFiles()!!.single()
        // Pairs the archive's entry count with the event counter so one assertion checks both: 1
        // entry, 0 events.
        assertEquals(1 to 0, ZipFile(zip).size() to OpenBleamOffline().allEventCounter)

        sheet.findViewById<View>(R.id.buttonProgress).performClick()
        idleUntil { OpenBleamOffline().state() is OfflineStateOnline }
        idle(3)
        assertEquals(false, scanner.findViewById<View>(R.id.imageButton_offline).isActivated)
    }
}
