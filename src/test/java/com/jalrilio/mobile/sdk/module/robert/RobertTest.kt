/*
 * Tests Robert's stored request queue. An event queued while the server is unreachable fails its
 * first send, stays stored, and is sent once a connectivity broadcast arrives. In the second test
 * a queued request is removed without any send or callback. The local server logs the method,
 * path, attempt header, authorization and body of each request, and the app-like callback logs
 * each outcome, both into blocking queues the tests wait on.
 */
package com.jalrilio.mobile.sdk.module.robert

import android.content.Intent
import android.net.ConnectivityManager
import com.jalrilio.mobile.sdk.module.robert.converter.GsonBodyConverter
import com.jalrilio.mobile.sdk.module.robert.model.Request
import com.jalrilio.mobile.sdk.module.robert.model.SyncStrategy
import com.jalrilio.mobile.sdk.module.robert.repository.RobertRepository
import com.jalrilio.openbleam.AppTestBase
import com.sun.net.httpserver.HttpServer
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

class RobertTest : AppTestBase() {

    private val outcomes = LinkedBlockingQueue<String>()
    private val received = LinkedBlockingQueue<String>()

    /** The app's callback (OpenBleamServices): failed sends stay queued, refused ones are dropped. */
    private val appCallback = object : SyncCallback {
        override fun onProgress(current: Int, total: Int) {}
        override fun onSuccess(tag: String, response: Response, request: Request) { outcomes.put("success") }
        override fun onError(tag: String, response: Response, request: Request): Boolean {
            outcomes.put("error")
            return false
        }
        override fun onFailure(tag: String, request: Request, exception: IOException): Boolean {
            outcomes.put("failure")
            return true
        }
    }

    /**
     * The first test passes the port of a closed socket, so a server started later answers at the
     * address already stored with the request.
     */
    private fun serve(port: Int) = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { ex ->
            received.put("${ex.requestMethod} ${ex.requestURI} ${ex.requestHeaders.getFirst("X-Attempt-Count")} " +
                    "${ex.requestHeaders.getFirst("Authorization")} ${String(ex.requestBody.readBytes())}")
            // 202 with -1 answers accepted, with no response body.
            ex.sendResponseHeaders(202, -1)
            ex.close()
        }
        start()
    }

    /** Queues an event as ColetteUtils.retryOnFailure does. */
    private fun queue(url: String) {
        // The Authorization header is stored with the request and must come back on the later
        // send.
        val builder = Robert.getInstance().requestBuilder().apiAddress(url).header("Authorization", "Bearer t1")
        builder.post("", mapOf("ubcode" to "u1"), GsonBodyConverter.DEFAULT_INSTANCE())
        Robert.getInstance().executeLater("colette", builder.build(), SyncStrategy.SYNC_AT_CONNECTION)
    }

    @Test
    fun requestQueuedWhileUnreachableIsSentWhenTheConnectionReturns() {
        Robert.initialize(context, null, GsonBodyConverter.DEFAULT_INSTANCE(), true)
        // This port is free with nothing listening, so the first attempt cannot connect and
        // onFailure fires.
        val port = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        queue("http://127.0.0.1:$port/api/event")
        Robert.getInstance().sync(appCallback)
        assertEquals("failure", outcomes.poll(10, SECONDS))
        // onFailure returned true, and the request is still stored.
        assertEquals(1, RobertRepository.count())

        val server = serve(port)
        try {
            // The receiver Robert registered runs the automatic sync.
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idleUntil { received.isNotEmpty() }
            // The expected line holds the method, the path, the X-Attempt-Count of 3, the bearer
            // token and the Gson body.
            assertEquals("POST /api/event 3 Bearer t1 {\"ubcode\":\"u1\"}", received.poll())
            idleUntil { RobertRepository.count() == 0 }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun expiredRequestIsDroppedUnsent() {
        Robert.initialize(context, 10, 10, 10, null, GsonBodyConverter.DEFAULT_INSTANCE(), false, 0)
        val server = serve(0)
        try {
            queue("http://127.0.0.1:${server.address.port}/api/event")
            // A 5 ms pause lets the stored request age before the sync.
            Thread.sleep(5)
            Robert.getInstance().sync(appCallback)
            // Removal of a sent request would come after its send, so an empty queue means no send.
            idleUntil { RobertRepository.count() == 0 }
            // Neither the server nor the callback saw anything.
            assertTrue(received.isEmpty() && outcomes.isEmpty())
        } finally {
            server.stop(0)
        }
    }
}
