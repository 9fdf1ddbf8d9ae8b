/*
 * Runs one OpenDocument task on a store path and checks that it starts a PDF viewing intent. The
 * intent's URI must belong to the app's file provider and read back exactly the bytes held in the
 * backend's resources table.
 */
package com.jalrilio.openbleam.willow.tasks.OpenDocument

import android.content.Intent
import backend.Backend
import com.jalrilio.openbleam.willow.WillowFileProvider
import com.jalrilio.openbleam.willow.WillowTestBase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OpenDocumentInstanceTest : WillowTestBase() {

    @Test
    fun downloadsTheDocumentAndHandsItToAViewerThroughTheFileProvider() {
        signIn()
        run("""
            doc: !common.OpenDocument
              type: common.OpenDocument
              bindings: {path: "tpl:{{fusionEndpoint}}/store/data/document/name/manuals/pump-p100.pdf"}
        """, "doc")
        var viewer: Intent? = null
        // Robolectric's nextStartedActivity returns and removes the next recorded intent, or null
        // while none has been started, so this polls until the viewer intent appears.
        idleUntil { shadowOf(context).nextStartedActivity?.also { viewer = it } != null }
        assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer!!.action to viewer!!.type)
        assertEquals(WillowFileProvider.getAuthority(context), viewer!!.data!!.authority)
        // Opening the URI through the content resolver reads the file via the file provider, the
        // way a viewer app would.
        val bytes = context.contentResolver.openInputStream(viewer!!.data!!)!!.use { it.readBytes() }
        assertArrayEquals(Backend.table("resources").first { it["name"] == "manuals/pump-p100.pdf" }["bytes"] as ByteArray, bytes)
    }
}
