package com.jalrilio.openbleam.features.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.browser.customtabs.CustomTabsIntent
import androidx.webkit.JavaScriptReplyProxy
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scanner.ScannerActivity
import com.jalrilio.openbleam.features.vision.barcode.BarcodeDetectorActivity
import com.jalrilio.www.reader.R
import nativestubs.ShadowWebViewCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FusionWebviewFragmentTest : AppTestBase() {

    private val page = "https://jalrilio.platform.example/store/data/willow/name/tools.html"

    private fun view() = Robolectric.buildActivity(FusionViewActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("fusion-internal:view:$page"))).setup().get()

    @Test
    fun viewUrnOpensThePageAndItsBridgeAnswersFromTheScreensItOpens() {
        val activity = view()
        val web = activity.findViewById<FusionWebview>(R.id.fusion_webview)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // The page fails: error.html, whose refresh button calls Android.refresh.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(page)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(web).webViewClient.onReceivedHttpError(web, request, WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null))
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("file:///android_asset/error.html?title=Page+not+found&"))
        (shadowOf(web).getJavascriptInterface("Android") as FusionWebviewFragment).refresh()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // FusionWk.postMessage: the screen each action opens answers the page.
        val replies = mutableListOf<String>()
        val reply = object : JavaScriptReplyProxy() { override fun postMessage(message: String) { replies += message } }
        for ((message, screen, result) in listOf(
                Triple("fusion:barcode?title=Scan&types=QR_CODE", BarcodeDetectorActivity::class, Intent().putExtra("EXTRA_BARCODE_DETECTED", "JL0000000101")),
                Triple("fusion:detrack?title=Tags", ScannerActivity::class, Intent().putExtra("BLEAMS", arrayOf("JL0000000102"))))) {
            shadowOf(context).clearNextStartedActivities()
            ShadowWebViewCompat.postMessage(web, "FusionWk", message, reply)
            // Resolving the started intent, rather than reading its component, also accepts an
            // implicit intent that the manifest routes to the screen.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(screen.java.name, context.packageManager.resolveActivity(started.intent, 0)!!.activityInfo.name)
            // The extras come back to the page as JSON: a string extra is sent quoted and a string
            // array as a JSON array, as the replies list shows.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        }
        assertEquals(listOf("\"JL0000000101\"", "[\"JL0000000102\"]"), replies)
        // A page of another origin, reached by a link, has no channel.
        web.loadUrl("https://elsewhere.example/")
        ShadowWebViewCompat.postMessage(web, "FusionWk", "fusion:exit", reply)
        assertFalse(activity.isFinishing)
        // Back on the page's origin the channel answers again, so the same exit message now
        // finishes the activity.
        web.loadUrl(page)
        ShadowWebViewCompat.postMessage(web, "FusionWk", "fusion:exit", reply)
        assertTrue(activity.isFinishing)

        // A fresh activity, since the first one is already finishing.
        val closed = view()
        (shadowOf(closed.findViewById<FusionWebview>(R.id.fusion_webview)).getJavascriptInterface("Android") as FusionWebviewFragment).close()
        assertTrue(closed.isFinishing)
    }

    @Test
    fun webviewLinkOpensItsUrlInACustomTab() {
        val url = "https://www.jalrilio.example/pro"
        val activity = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://webview?url=$url&title=Pro"))).setup().get()
        val tab = shadowOf(context).nextStartedActivity
        assertEquals(url, tab.dataString)
        // EXTRA_SESSION marks the started intent as a Custom Tabs intent rather than a plain
        // browser view.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(activity.isFinishing)
    }
}
