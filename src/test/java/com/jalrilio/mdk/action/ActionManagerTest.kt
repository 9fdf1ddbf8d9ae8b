/*
 * Tests ActionManager with tel, generic and webhook handlers against a Robolectric activity,
 * reading the intents the activity started and the requests a local HttpServer saw. The webhook
 * callback puts its outcome on hooks, so the test can block with poll until the background request
 * ends. A scheme that no handler takes makes execute return false. A webhook whose text is not a
 * URL is accepted but reports nothing.
 */
package com.jalrilio.mdk.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.telephony.PhoneNumberUtils
import com.jalrilio.openbleam.AppTestBase
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

class ActionManagerTest : AppTestBase() {

    /**
     * setup drives the activity through creation and resume so that it can start other activities.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val hooks = LinkedBlockingQueue<String>()

    /** The handlers in InteractionListenerImpl's order, with a callback as non-null as the app's. */
    private val manager = ActionManager(activity).withHandlers(
        TelActionHandler(activity),
        GenericActionHandler(activity),
        WebhookActionHandler(activity, object : WebhookActionHandler.Callback {
            override fun onProgress(url: URL) {}
            override fun onSuccess(url: URL, message: String) = hooks.put("success $url $message")
            override fun onFail(url: URL, error: String) = hooks.put("fail $url")
        }))

    @Test
    fun dispatchesTelGenericAndWebhookActions() {
        assertTrue(manager.execute(Uri.parse("tel:+33123456789")))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        // The handler rebuilds the URI as a path ("tel:/%2B..."); the dialer keeps the dialable part.
        assertEquals("+33123456789", PhoneNumberUtils.extractNetworkPortion(dial.data!!.schemeSpecificPart))

        // The text after "generic:" decodes to the target URL. The generic URI's own query,
        // ref=cover&q=a%20b, is appended to the target's id=4 with &, giving the expected address.
        assertTrue(manager.execute(Uri.parse("generic:https%3A%2F%2Fshop.example%2Fitem%3Fid%3D4?ref=cover&q=a%20b")))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://shop.example/item?id=4&ref=cover&q=a%20b", view.data.toString())

        val requests = LinkedBlockingQueue<String>()
        // Port 0 picks a free port. The handler records the method plus the path with its query
        // and answers 200 with no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/hook") { ex ->
                requests.put("${ex.requestMethod} ${ex.requestURI}")
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/hook?id=7"
            assertTrue(manager.execute(Uri.parse("webhook:$url")))
            assertEquals("GET /hook?id=7", requests.poll(10, SECONDS))
            // For this 200 the success callback receives the message OK.
            assertEquals("success $url OK", hooks.poll(10, SECONDS))
        } finally {
            server.stop(0)
        }
        // No handler accepts sms, so execute returns false.
        assertFalse(manager.execute(Uri.parse("sms:+33123456789")))
    }

    @Test
    fun unreachableWebhookReportsFailureAndBadOneNothing() {
        // Binding and then closing a socket yields a port that nothing listens on, so the webhook
        // request cannot connect.
        val port = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // The handler still takes a malformed webhook, but puts nothing on hooks, as the isEmpty
        // check at the end confirms.
        assertTrue(manager.execute(Uri.parse("webhook:not a url")))
        assertTrue(manager.execute(Uri.parse("webhook:http://127.0.0.1:$port/hook")))
        assertEquals("fail http://127.0.0.1:$port/hook", hooks.poll(10, SECONDS))
        assertTrue(hooks.isEmpty())
    }
}
