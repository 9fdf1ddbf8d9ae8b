package com.jalrilio.openbleam.features.offline.sync

import android.os.Environment
import android.view.View
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.services.offline.OfflineStateOffline
import com.jalrilio.openbleam.services.offline.OfflineStateOnline
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.jalrilio.openbleam.forest.data.FormDataListActivity
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.util.zip.ZipFile

class OfflineModeFragmentTest : OfflineTestBase() {

    @Test
    fun theScannersOfflineSheetDownloadsThenPushesBackOnline() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        signedIn()
        val activity = scanner().get()
        activity.findViewById<View>(R.id.imageButton_offline).performClick()
        idle()
        val sheet = activity.find<OfflineModeFragment>()
        sheet.requireView().findViewById<View>(R.id.buttonProgress).performClick()
        idleUntil { OpenBleamOffline().state() is OfflineStateOffline }
        idle(3)
        assertEquals("Pump P-100", OpenBleamOfflineThing().matchingThing("JL0000000101").blockingGet().name)
        assertTrue(activity.findViewById<View>(R.id.imageButton_offline).isActivated)

        activity.findViewById<View>(R.id.imageButton_offline).performClick()
        idle()
        sheet.requireView().findViewById<View>(R.id.buttonProgress).performClick()
        idleUntil { OpenBleamOffline().state() is OfflineStateOnline }
        idle(3)
        assertTrue(!activity.findViewById<View>(R.id.imageButton_offline).isActivated)
    }

    @Test
    fun theFormsMenuOpensTheFormDataAndExtractionZipsThemIntoDownloads() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        signedIn()
        OpenBleamOffline().start().blockingSubscribe()
        OpenBleamOfflineForm().createFormData(URI("nx:form-template:jalrilio#inspection"), URI("nx:thing:jalrilio#pump-p100"),
            listOf(ComponentDataInput("pressure", 12.5, false)), false).blockingGet()
        OpenBleamServices.savePreference(OfflineFeature.OFFLINE_SETTINGS_FILE_MODE, true)
        val activity = scanner().get()
        activity.findViewById<View>(R.id.imageButton_offline).performClick()
        idle()
        val sheet = activity.find<OfflineModeFragment>()
        sheet.popup(R.id.action_forms)
        val forms = Robolectric.buildActivity(FormDataListActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        idleUntil { forms.find<FormDataListFragment>().adapter!!.listItems.any { it.data != null } }

        sheet.requireView().findViewById<View>(R.id.extractButton).performClick()
        confirm()
        idleUntil { OpenBleamOffline().formCount == 0 }
        val zip = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jalrilio").listFiles()!!.single()
        assertEquals(1, ZipFile(zip).size())
        assertEquals(0, OpenBleamOffline().allEventCounter)
    }
}
