/*
 * Signs in and runs a StoreUploader task that puts base64 content into the form-data-asset bucket
 * under notes/hello.txt. It then checks that the success link leads to "Stored" and that the
 * backend's resources table holds the expected text.
 */
package com.jalrilio.openbleam.willow.tasks.StoreUploader

import backend.Backend
import com.jalrilio.openbleam.willow.WillowTestBase
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreUploaderInstanceTest : WillowTestBase() {

    @Test
    fun uploadsToTheStoreWithTheUsersToken() {
        signIn()
        run("""
            up: !common.StoreUploader
              type: common.StoreUploader
              bucketId: "#form-data-asset"
              resourceName: notes/hello.txt
              base64StringContent: "'SGVsbG8='"
              contentType: text/plain
              successRule: "script(bool): up.data.storeResource.resource.name == 'notes/hello.txt'"
              links: [{condition: "script(bool): up.success", action: "task:ok"}]
            ok: !common.SimpleText
              type: common.SimpleText
              bindings: {mainText: Stored, buttonText: OK}
        """, "up")
        waitFor("Stored")
        // first throws NoSuchElementException when no row has this name, failing the test there
        // rather than at the byte comparison.
        val stored = Backend.table("resources").first { it["name"] == "notes/hello.txt" }
        assertEquals("Hello", String(stored["bytes"] as ByteArray))
    }
}
