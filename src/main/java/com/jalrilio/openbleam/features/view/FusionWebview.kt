/*
 * Sets up a WebView for the app's pages. Its client keeps https navigation inside the view and
 * hands every other scheme to an external activity. When the current main page fails to load, it
 * swaps in a bundled error page and passes localized text as query parameters. The
 * webMessageListener setter registers a listener under the script name "FusionWk", limited to
 * allowedOrigin. allowedOrigin must therefore be set before a listener is assigned, because the
 * origin set is captured at registration. The Back key walks the page history before falling back
 * to the default handling.
 */
package com.jalrilio.openbleam.features.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat

import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.services.common.exception.HttpStatus

import java.net.URLEncoder

@SuppressLint("RequiresFeature", "RestrictedApi")
class FusionWebview(context: Context, attributes: AttributeSet?) : WebView(context, attributes) {

    /**
     * Only stored by attachBridge and not read inside this class.
     */
    private var bridge: FusionWebviewBridge? = null

    /**
     * The origin of the page the app loads: only pages from it get the FusionWk channel.
     */
    var allowedOrigin: String? = null

    /**
     * Write-only in effect: reading always gives null, assigning null does nothing, and each
     * non-null assignment adds another registration. If allowedOrigin is still null, an empty
     * origin set is passed.
     */
    var webMessageListener: WebViewCompat.WebMessageListener?
        get() = null
        set(value) {
            value?.let {
                WebViewCompat.addWebMessageListener(this, "FusionWk", setOfNotNull(allowedOrigin), it)
            }
        }

    /**
     * Bundled error page that both error handlers load with title, subtitle, refresh and back
     * labels in its query.
     */
    internal val FALLBACK = "file:///android_asset/error.html"

    init {
        webViewClient = object : WebViewClientCompat() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                Log.d("Fusion", request.url.toString())
                // For a non-https URL such as mailto: or http:, returning true stops the WebView
                // from loading it, even when no activity can open it. https URLs return false and
                // load in place.
                if (request.url.scheme != "https") {
                    try {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, request.url).addCategory(Intent.CATEGORY_BROWSABLE)
                        )
                    } catch (e: ActivityNotFoundException) {
                        Log.w("Fusion", "No activity for ${request.url}")
                    }
                    return true
                }
                return false
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                Log.d("Fusion", "Unhandle key ${event?.keyCode}")
                super.onUnhandledKeyEvent(view, event)
            }


            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                response: WebResourceResponse
            ) {
                Log.d("Fusion", "Loading resource ${request.url} from  ${view.url}")
                // Only an error for the main document, at the URL currently shown, replaces the
                // page; failed images or scripts are only logged.
                if (request.isForMainFrame && request.url.toString() == view.url) {
                    Log.d(
                        "JalrilioFeatures",
                        "Error while loading url: ${request.url}, Error: ${response.statusCode}, data: ${response.data}"
                    )
                    var text: Int = R.string.webview_error_default_title
                    var subText: Int = R.string.webview_error_default_subtitle
                    // For example, a 404 status selects the NotFound strings, a 403 the Forbidden
                    // strings, and any other status keeps the default pair.
                    when (response.statusCode) {
                        HttpStatus.NotFound.code -> {
                            text = R.string.webview_error_NotFound_title
                            subText = R.string.webview_error_NotFound_subtitle
                        }
                        HttpStatus.Forbidden.code -> {
                            text = R.string.webview_error_Forbidden_title
                            subText = R.string.webview_error_Forbidden_subtitle

                        }
                    }
                    // Form-encodes each label in UTF-8, so spaces become "+" and characters such
                    // as "&" cannot break the query string.
                    val desc = URLEncoder.encode(resources.getString(text), "UTF-8")
                    val subtitle = URLEncoder.encode(resources.getString(subText), "UTF-8")
                    val refresh = URLEncoder.encode(resources.getString(R.string.refresh), "UTF-8")
                    val back = URLEncoder.encode(resources.getString(R.string.button_back), "UTF-8")
                    view.loadUrl("$FALLBACK?title=${desc}&subtitle=${subtitle}&refresh=${refresh}&back=${back}")
                }
            }

            // Failures with no HTTP response, such as no network, always show the default title
            // and subtitle.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
                Log.i("Fusion", "Loading resource ${request.url} fail from  ${view.url}")
                if (request.isForMainFrame && request.url.toString() == view.url) {
                    Log.e("Fusion", "Fail to load resource: ${request.url} - Receiving ${error.description} ")

                    val desc =
                        URLEncoder.encode(resources.getString(R.string.webview_error_default_title), "UTF-8")
                    val subtitle =
                        URLEncoder.encode(resources.getString(R.string.webview_error_default_subtitle), "UTF-8")
                    val refresh = URLEncoder.encode(resources.getString(R.string.refresh), "UTF-8")
                    val back = URLEncoder.encode(resources.getString(R.string.button_back), "UTF-8")
                    view.loadUrl("$FALLBACK?title=${desc}&subtitle=${subtitle}&refresh=${refresh}&back=${back}")
                }
            }
        }

        // JavaScript and DOM storage let the loaded pages run scripts and the FusionWk channel.
        // Autoplay lets media start without a tap.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.mediaPlaybackRequiresUserGesture = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event)
    }

    fun attachBridge(bridge: FusionWebviewBridge) {
        this.bridge = bridge
    }
}
