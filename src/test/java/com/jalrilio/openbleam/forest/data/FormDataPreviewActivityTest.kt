package com.jalrilio.openbleam.forest.data

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.jalrilio.filedownloader.FileDownloader
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.document.DocumentPdfActivity
import com.jalrilio.openbleam.forest.component
import com.jalrilio.openbleam.forest.components.editable.CheckboxComponentView
import com.jalrilio.openbleam.forest.components.editable.InputTextComponentView
import com.jalrilio.openbleam.forest.components.editable.SelectPickerComponentView
import com.jalrilio.openbleam.forest.components.editable.SignatureComponentView
import com.jalrilio.openbleam.forest.text
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FormDataPreviewActivityTest : AppTestBase() {

    @Test
    fun showsASubmittedFormReadOnlyAndDownloadsItsReportToThePdfViewer() {
        signIn()
        val link = "fusion://formdatapreview?tenant=jalrilio&id=${Uri.encode("nx:form-data:jalrilio#fd-1")}" +
            "&targetFileName=Acme_Inspection&reportName=${Uri.encode("report:jalrilio-form.pdf")}"
        val preview = Robolectric.buildActivity(FormDataPreviewActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        idleUntil { preview.findViewById<ViewGroup>(R.id.components_layout).childCount > 0 }

        val pressure = preview.component<InputTextComponentView>("pressure")
        assertEquals("15.5", pressure.text(R.id.component_inputtext_editText))
        assertFalse(pressure.findViewById<View>(R.id.component_inputtext_editText).isEnabled)
        assertEquals("Good", preview.component<SelectPickerComponentView>("state").text(R.id.component_selectlist_textView_selection))
        assertFalse(preview.component<CheckboxComponentView>("leak").findViewById<SwitchCompat>(R.id.component_checkbox_switch).isEnabled)
        assertEquals(View.VISIBLE, preview.component<SignatureComponentView>("signature").findViewById<View>(R.id.imageView_signature).visibility)

        shadowOf(preview).clickMenuItem(R.id.action_download)
        val pdf = shadowOf(preview).nextStartedActivity
        assertEquals(DocumentPdfActivity::class.java.name, context.packageManager.resolveActivity(pdf, 0)!!.activityInfo.name)
        assertEquals("Acme_Inspection", pdf.data!!.getQueryParameter("prefix"))
        // The viewer fetches the report the server renders from the stored values.
        Robolectric.buildActivity(DocumentPdfActivity::class.java, pdf).setup()
        val report = FileDownloader.getFile("Acme_Inspection.pdf")
        idleUntil { report.exists() && report.length() > 0 }
        assertTrue(report.readText().let { it.startsWith("%PDF") && "pressure: 15.5" in it })
    }
}
