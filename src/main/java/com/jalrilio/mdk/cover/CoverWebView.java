/*
 * Hosts a local HTML container page in a WebView and drives it by turning each cover call into a
 * JavaScript command run on the UI thread. The page reports back through the bridge object named
 * AndroidCoverView, whose callbacks are forwarded to the cover event listener. Readiness comes
 * from page progress reaching 100, and a view listener registered later is notified at once if the
 * page is already loaded. Two locks keep each listener consistent with its callbacks.
 */
package com.jalrilio.mdk.cover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import org.apache.commons.lang.StringEscapeUtils;

public class CoverWebView extends WebView implements CoverView {

    /** The logger object. */
    public final static Logger LOGGER = Adele.getLogger("cover-web-view");

    public CoverViewListener coverViewListener;

    /**
     * Becomes true when page progress first reaches 100; checked together with coverViewListener
     * under coverViewListenerLock.
     */
    public boolean ready = false;
    /**
     * Guards coverViewListener and ready together, so the check-and-notify in the progress
     * callback and in setCoverViewListener cannot interleave and skip the notice.
     */
    public final Object coverViewListenerLock = new Object();

    public CoverEventListener coverEventListener;
    /**
     * Guards coverEventListener, because bridge methods called from page JavaScript run on a
     * thread other than the UI thread.
     */
    public final Object coverEventListenerLock = new Object();

    public CookieManager cookieManager;

    /**
     * Used by the splash commands at the time they are built.
     */
    public double coverSizeRatio = 0.90;

    public CoverWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        // Exposes this object to page JavaScript; only the methods marked @JavascriptInterface are
        // callable from it.
        addJavascriptInterface(this, "AndroidCoverView");

        // These settings let the asset page read local files and content and reach other origins
        // and the network.
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowUniversalAccessFromFileURLs(true);
        getSettings().setBlockNetworkLoads(false);
        getSettings().setJavaScriptEnabled(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);


        // Set cookie
        CookieSyncManager.createInstance(context);
        // Starts syncing cookies to storage; setCookie later forces a sync after each write.
        CookieSyncManager.getInstance().startSync();
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this view only.
        cookieManager.setAcceptThirdPartyCookies(this, true);

        LOGGER.i("progress - before");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int progress) {
                LOGGER.i("progress=%d", progress);
                // Progress 100 can be reported more than once; the ready check delivers the notice
                // only on the first.
                if (progress == 100) {
                    synchronized (coverViewListenerLock) {
                        if (!ready) {
                            ready = true;
                            if (coverViewListener != null) {
                                coverViewListener.onCoverViewReady();
                            }
                        }
                    }
                }
            }
        });
        // Loads the container page from the app's assets; the progress callback above marks the
        // view ready when it finishes.
        loadUrl("file:///android_asset/container.html");
    }

    /**
     * Posts the command to the UI thread, where loadUrl must run, and sends it as a javascript:
     * URL, so no result comes back.
     */
    public final void execCommand(final String command) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + command);
            }
        });
    }

    @Override
    public void setCookie(String key, String value) {
        cookieManager.setCookie(key, value);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void setCoverEventListener(CoverEventListener coverEventListener) {
        synchronized (coverEventListenerLock) {
            this.coverEventListener = coverEventListener;
        }
    }

    @Override
    public void setCoverViewListener(CoverViewListener coverViewListener) {
        synchronized (coverViewListenerLock) {
            this.coverViewListener = coverViewListener;
            // A listener set after loading finished still hears that the view is ready.
            if (this.coverViewListener != null && ready) {
                this.coverViewListener.onCoverViewReady();
            }
        }
    }

    @Override
    public void setLoader(String loader) {
        // Escaping keeps quotes and backslashes in the text from ending the single-quoted
        // JavaScript string early.
        execCommand("setLoader('" + StringEscapeUtils.escapeJavaScript(loader) + "');");
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setDefaultCoverGeometry(double sizePercent, double edgeOffsetXPercent, double edgeOffsetYPercent, double angleDegree) {
        // Each double is written with Java's own text form, for example 12.5 becomes 12.5 and 30
        // becomes 30.0.
        execCommand("setDefaultCoverGeometry("
                + sizePercent + ", "
                + edgeOffsetXPercent + ", "
                + edgeOffsetYPercent + ", "
                + angleDegree +");");
    }

    @Override
    public void setCoverSizeRatio(double ratio) {
        // Only stored; it changes later splash commands, not covers already shown.
        coverSizeRatio = ratio;
    }

    @Override
    public void initCoverOnBleam(String cover, double[] homography) {
        // Builds a JavaScript array of the first nine entries, e.g. an identity matrix gives
        // [1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0]; fewer than nine entries throws
        // ArrayIndexOutOfBoundsException.
        String h = "[";
        for (int i = 0; i < 8; i++) {
            h += homography[i] + ",";
        }
        h += homography[8] + "]";
        String command = "initCoverOnBleam('" + StringEscapeUtils.escapeJavaScript(cover) + "', " + h + ");";
        execCommand(command);
        // Creation is reported as soon as the command is posted, before the page has run it.
        synchronized (coverEventListenerLock) {
            if (coverEventListener != null) {
                coverEventListener.onCoverCreated(cover);
            }
        }
    }

    @Override
    public void setCoverHomography(String cover, double[] homography, int edgeId) {
        String h = "[";
        for (int i = 0; i < 8; i++) {
            h += homography[i] + ",";
        }
        h += homography[8] + "]";
        String command = "setCoverHomography('" + StringEscapeUtils.escapeJavaScript(cover) + "', " + h + ", " + edgeId + ");";
        execCommand(command);
    }

    @Override
    public void setCoverContent(final String id, final String stateId, final String image, final String textColor, final String bleamColor) {
        final String jsCode = new StringBuilder()
                .append("setCoverContent('")
                .append(StringEscapeUtils.escapeJavaScript(id)).append("', '")
                .append(StringEscapeUtils.escapeJavaScript(stateId)).append("', '")
                .append(StringEscapeUtils.escapeJavaScript(image)).append("','")
                .append(StringEscapeUtils.escapeJavaScript(textColor)).append("', '")
                .append(StringEscapeUtils.escapeJavaScript(bleamColor)).append("');")
                .toString();
        // Runs on the UI thread through evaluateJavascript rather than execCommand, with no result
        // callback.
        post(new Runnable() {

            @Override
            public void run() {
                evaluateJavascript(jsCode, null);
            }
        });
    }

    @Override
    public void setCoverInSplash(String cover, int edgeId) {
        // The ratio in effect now is written into the command.
        String command = "setCoverInSplash('" + StringEscapeUtils.escapeJavaScript(cover) + "', " + coverSizeRatio +", " + edgeId +");";
        execCommand(command);
    }

    @Override
    public void initCoverInSplash(String cover) {
        String command = "initCoverInSplash('" + StringEscapeUtils.escapeJavaScript(cover) + "', " + coverSizeRatio +");";
        execCommand(command);
        synchronized (coverEventListenerLock) {
            if (coverEventListener != null) {
                coverEventListener.onCoverCreated(cover);
            }
        }
    }

    /**
     * Called from page JavaScript; when no event listener is set, the interaction is dropped.
     */
    @JavascriptInterface
    public void onCoverInteraction(String coverId, String interaction) {
        synchronized (coverEventListenerLock) {
            if (coverEventListener != null) {
                coverEventListener.onInteraction(coverId, interaction);
            }
        }
    }

    @JavascriptInterface
    public void onCoverReady(String coverId) {
        synchronized (coverEventListenerLock) {
            if (coverEventListener != null) {
                coverEventListener.onCoverReady(coverId);
            }
        }
    }

    @JavascriptInterface
    public void onCoverInitialized(String coverId) {
        synchronized (coverEventListenerLock) {
            if (coverEventListener != null) {
                coverEventListener.onCoverInitialized(coverId);
            }
        }
    }

    @Override
    public void closeAll() {
        execCommand("closeAll();");
    }

    @Override
    public void hideCover(String coverId) {
        // Escaped like the other cover ids so the id cannot break out of its string literal.
        execCommand("hideCover('" + StringEscapeUtils.escapeJavaScript(coverId) + "');");
    }

}
