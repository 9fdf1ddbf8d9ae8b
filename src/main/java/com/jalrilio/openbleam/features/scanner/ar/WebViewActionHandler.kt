/*
 * Handles URIs whose authority is "webview" by opening them in WebViewActivity through the
 * inherited openUriToUserViaIntent, and returns whether the URI was handled.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler
import com.jalrilio.openbleam.features.view.WebViewActivity

class WebViewActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {

    companion object {

        /**
         * A null activity throws here because of the !! operator.
         */
        fun get(activity: AppCompatActivity?) = WebViewActionHandler(activity!!)

        const val WEBVIEW_URI_AUTHORITY = "webview"
    }

    /**
     * A null uri throws rather than returning false.
     */
    override fun isModuleAuthority(uri: Uri?) = WEBVIEW_URI_AUTHORITY == uri!!.authority

    @Suppress("SpellCheckingInspection")
    override fun execute(uri: Uri?) =
        if (!isModuleAuthority(uri)) {
            false
        } else {
            when (uri!!.authority) {
                WEBVIEW_URI_AUTHORITY -> openUriToUserViaIntent(uri, WebViewActivity.componentName(mActivity))
            }

            // The result is true once the authority matched; every other authority returns false
            // above.
            true
        }
}
