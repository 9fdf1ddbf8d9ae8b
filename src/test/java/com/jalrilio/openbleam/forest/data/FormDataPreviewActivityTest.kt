/*
 * Opens FormDataPreviewActivity for a stored form data and checks that its values show read-only,
 * with the signature image visible. It then follows the download action into DocumentPdfActivity
 * and waits for the report file it downloads.
 */
package com.jalrilio.openbleam.forest.data

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalrilio.filedownloader.FileDownloader
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.document.DocumentPdfActivity
import com.jalrilio.openbleam.forest.inside
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FormDataPreviewActivityTest : AppTestBase() {

    @Test
    fun showsASubmittedFormReadOnlyAndDownloadsItsReportToThePdfViewer() {
        signIn()
        // targetFileName, with .pdf added, is the name the downloaded report is stored under, as
        // the lookup below shows.
        val link = "fusion://formdatapreview?tenant=jalrilio&id=${Uri.encode("nx:form-data:jalrilio#fd-1")}" +
            "&targetFileName=Acme_Inspection&reportName=${Uri.encode("report:jalrilio-form.pdf")}"
        val preview = Robolectric.buildActivity(FormDataPreviewActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        idleUntil { preview.findViewById<ViewGroup>(R.id.components_layout).childCount > 0 }

        // The stored values, none of them editable.
        val shown = listOf("pressure" to R.id.component_inputtext_editText, "state" to R.id.component_selectlist_textView_selection,
            "leak" to R.id.component_checkbox_switch).map { (name, id) -> preview.inside<TextView>(name, id) }
        assertEquals(listOf("15.5", "Good"), shown.take(2).map { it.text.toString() })
        // Only the text field and the switch are checked for being disabled.
        assertEquals(listOf(false, false), listOf(shown[0].isEnabled, shown[2].isEnabled))
        assertEquals(View.VISIBLE, preview.inside<View>("signature", R.id.imageView_signature).visibility)

        shadowOf(preview).clickMenuItem(R.id.action_download)
        val pdf = shadowOf(preview).nextStartedActivity
        assertEquals(DocumentPdfActivity::class.java.name, context.packageManager.resolveActivity(pdf, 0)!!.activityInfo.name)
        // The viewer fetches the report the server renders from the stored values.
        Robolectric.buildActivity(DocumentPdfActivity::class.java, pdf).setup()
        // None while it downloads.
        val report = { FileDownloader.getFile("Acme_Inspection.pdf") }
        idleUntil { report()?.let { it.exists() && it.length() > 0 } == true }
        // A file starting with %PDF is a PDF; the value search expects the rendered values to
        // appear as plain text in it.
        assertTrue(report().readText().let { it.startsWith("%PDF") && "pressure: 15.5" in it })
    }
}
