/*
 * Stand-in, tests only: a Robolectric shadow for androidx.webkit's WebViewCompat message listener,
 * which needs the device's WebView provider (Chromium), absent here. addWebMessageListener keeps
 * the listener under its web view and JavaScript object name; postMessage does what a page's
 * `<name>.postMessage(data)` does from the main frame of the page the web view loaded last.
 */
package nativestubs;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@Implements(WebViewCompat.class)
public class ShadowWebViewCompat {

    private static final Map<WebView, Map<String, WebViewCompat.WebMessageListener>> LISTENERS = new WeakHashMap<>();

    @Implementation
    protected static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
                                                WebViewCompat.WebMessageListener listener) {
        LISTENERS.computeIfAbsent(webView, view -> new HashMap<>()).put(jsObjectName, listener);
    }

    /** A page's `jsObjectName.postMessage(data)`; the app's replies go to reply. */
    public static void postMessage(WebView webView, String jsObjectName, String data, JavaScriptReplyProxy reply) {
        LISTENERS.get(webView).get(jsObjectName).onPostMessage(webView, new WebMessageCompat(data),
                Uri.parse(webView.getUrl()), true, reply);
    }
}
