/*
 * Links page messages to native actions. It registers an activity-result launcher and installs a
 * WebMessageListener on the given FusionWebview. Each main-frame message is turned into a
 * FusionAction through FusionAction.Builder.build, then launched. Whatever the action produces is
 * sent back as JSON through the reply proxy of that same message. Because
 * registerForActivityResult must be called before the caller reaches STARTED, the bridge has to be
 * built early, such as in onCreate.
 */
package com.jalrilio.openbleam.features.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat

import com.jalrilio.openbleam.features.core.action.FusionAction
import com.jalrilio.openbleam.services.common.utils.LicenseUtils

@SuppressLint("RestrictedApi")
class FusionWebviewBridge(
    private val caller: ActivityResultCaller,
    val webview: FusionWebview,
    val activity: Activity
) {
    val launcher: ActivityResultLauncher<Intent>
    private var currentAction: FusionAction? = null
    private var proxy: JavaScriptReplyProxy? = null

    init {
        launcher =
            caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // The result goes to whichever action is current when it arrives, so a newer
                // message replaces the action that receives it.
                currentAction?.onResult(it.data)
            }

        object : WebViewCompat.WebMessageListener {
            override fun onPostMessage(
                view: WebView,
                message: WebMessageCompat,
                origin: Uri,
                isMainFrame: Boolean,
                replyProxy: JavaScriptReplyProxy
            ) {
                // Messages from subframes are ignored.
                if (isMainFrame) {
                    this@FusionWebviewBridge.proxy = replyProxy
                    // Null message data is passed as an empty string; if build returns null,
                    // nothing is launched and currentAction becomes null.
                    currentAction = FusionAction.Builder.build(message.data ?: "", launcher, activity).also {
                        it?.launch {
                            send(it)
                        }
                    }
                    Log.d("Fusion", "Receiving message")
                }
            }
        }.let { webview.webMessageListener = it }
    }

    @SuppressLint("RequiresFeature")
    internal fun <T> send(data: T) {
        val json = LicenseUtils.gson.toJson(data)
        // Clearing the proxy allows one reply per message; later sends before the next message are
        // dropped.
        proxy?.postMessage(json)
        proxy = null
    }
}
