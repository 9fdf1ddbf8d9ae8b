/*
 * Tests FileDownloader against a local HttpServer whose status and body each test sets through
 * answer, while every request's If-Modified-Since header is recorded. The first download goes out
 * with no such header and later ones revalidate. The checks are that a 304 keeps the stored file,
 * a 200 replaces it, and a 500 reports NOT_AVAILABLE without touching it.
 */
package com.jalrilio.filedownloader

import com.jalrilio.openbleam.AppTestBase
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class FileDownloaderTest : AppTestBase() {

    private var answer = 200 to "v1"
    private val sinceHeaders = mutableListOf<String?>()
    /**
     * Port 0 lets the system pick a free port, which the download URL reads back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/doc.pdf") { ex ->
            sinceHeaders += ex.requestHeaders.getFirst("If-Modified-Since")
            val body = answer.second.toByteArray()
            // A length of -1 tells HttpServer there is no body, so a 304 answer is sent empty.
            ex.sendResponseHeaders(answer.first, if (answer.first == 304) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @Before
    fun initialize() = FileDownloader.initialize(context, LastModifiedStrategy.HEADER, false)

    @After
    fun stop() = server.stop(0)

    /** Runs one download as OpenBleamStore.download does; returns the Result or the error. */
    private fun download(): Any {
        var outcome: Any? = null
        FileDownloader.downloadFile("http://127.0.0.1:${server.address.port}/doc.pdf", "doc.pdf")
            .execute(object : Callback {
                override fun onUpdateStart() {}
                override fun onFirstDownloadStart() {}
                override fun onProgressUpdate(totalSize: Long, currentSize: Long) {}
                override fun onUpdate(file: File) {}
                override fun onFinish(result: Result) { outcome = result }
                override fun onFailure(error: FileDownloadError) { outcome = error }
            })
        // Blocks the test until onFinish or onFailure has set outcome.
        idleUntil { outcome != null }
        return outcome!!
    }

    @Test
    fun downloadsThenRevalidatesWithIfModifiedSince() {
        val first = download() as Result
        assertFalse(first.isUpdate)
        assertEquals("v1", first.file.readText())
        assertNull(sinceHeaders[0])

        answer = 304 to ""
        val second = download() as Result
        assertTrue(second.isUpdate)
        assertFalse(second.hasChanged())
        assertEquals("v1", second.file.readText())
        // The header must be the RFC 1123 form of the stored file's modification time. The
        // comparison is in whole seconds because the header carries no milliseconds, so
        // 1700000000999 ms matches 1700000000 s.
        val since = ZonedDateTime.parse(sinceHeaders[1], DateTimeFormatter.RFC_1123_DATE_TIME)
        assertEquals(second.file.lastModified() / 1000, since.toEpochSecond())

        answer = 200 to "v2"
        val third = download() as Result
        assertTrue(third.hasChanged())
        assertEquals("v2", third.file.readText())
        // getFile must now return the replaced content, not the first version.
        assertEquals("v2", FileDownloader.getFile("doc.pdf").readText())
    }

    @Test
    fun failedRefreshKeepsTheStoredFile() {
        (download() as Result).file
        answer = 500 to "down"
        // A 500 arrives through onFailure as NOT_AVAILABLE, and the v1 copy from the first
        // download stays in place.
        assertEquals(FileDownloadError.NOT_AVAILABLE, download())
        assertEquals("v1", FileDownloader.getFile("doc.pdf").readText())
    }
}
