package com.jalrilio.openbleam.forest

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scanner.ar.InteractionListenerImpl
import com.jalrilio.openbleam.forest.data.FormDataPreviewActivity
import com.jalrilio.openbleam.forest.template.FormTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FormActionHandlerTest : AppTestBase() {

    @Test
    fun coverLinksOpenTheFormAndTheSubmittedFormPreview() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val cover = InteractionListenerImpl.get(activity)
        // The form data id is encoded because its ':' and '#' would otherwise break up the query,
        // the '#' starting a fragment.
        val preview = "fusion://formdatapreview?tenant=jalrilio&id=${Uri.encode("nx:form-data:jalrilio#fd-1")}&reportName=report"
        for ((link, screen) in listOf(formLink(INSPECTION, PUMP).toString() to FormTemplateActivity::class.java, preview to FormDataPreviewActivity::class.java)) {
            cover.onInteraction("JL0000000101", link)
            // nextStartedActivity removes the intent it returns, so each loop pass reads the
            // intent of its own link.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(link, started.dataString)
            // The explicit intent reaches the screen the manifest declares.
            assertEquals(screen.name, context.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        }
        // Another host is left to the handlers after it, which pass it on as an implicit view.
        cover.onInteraction("JL0000000101", "fusion://forms?id=1")
        assertNull(shadowOf(activity).nextStartedActivity.component)
    }
}
