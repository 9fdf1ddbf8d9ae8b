/*
 * Stand-in, tests only: a Robolectric shadow for androidx.webkit's WebViewCompat message listener,
 * which needs the device's WebView provider (Chromium), absent here. addWebMessageListener keeps
 * the listener under its web view and JavaScript object name, with its allowed origins;
 * postMessage does what a page's `<name>.postMessage(data)` does from the main frame of the page
 * the web view loaded last, where the object exists only if that page's origin is allowed.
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
    private static final Map<WebView, Map<String, Set<String>>> ORIGINS = new WeakHashMap<>();

    @Implementation
    protected static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
                                                WebViewCompat.WebMessageListener listener) {
        LISTENERS.computeIfAbsent(webView, view -> new HashMap<>()).put(jsObjectName, listener);
        ORIGINS.computeIfAbsent(webView, view -> new HashMap<>()).put(jsObjectName, allowedOriginRules);
    }

    /** A page's `jsObjectName.postMessage(data)`; the app's replies go to reply. */
    public static void postMessage(WebView webView, String jsObjectName, String data, JavaScriptReplyProxy reply) {
        Uri page = Uri.parse(webView.getUrl());
        Set<String> origins = ORIGINS.get(webView).get(jsObjectName);
        if (!origins.contains("*") && !origins.contains(page.getScheme() + "://" + page.getEncodedAuthority())) return;
        LISTENERS.get(webView).get(jsObjectName).onPostMessage(webView, new WebMessageCompat(data), page, true, reply);
    }
}
