/*
 * Action handler that claims URIs whose FusionUrn namespace is "view" and opens them in
 * FusionViewActivity.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler
import com.jalrilio.openbleam.features.utils.FusionUrn
import com.jalrilio.openbleam.features.view.FusionViewActivity

class FusionViewActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {

    override fun isModuleAuthority(uri: Uri?): Boolean {
        // The !! makes a null uri throw NullPointerException here, so execute(null) throws rather
        // than returning false.
        return WEBVIEW_URI_AUTHORITY == FusionUrn.fromUri(uri!!).namespaceId
    }

    override fun execute(uri: Uri?): Boolean {
        // URIs in any other namespace return false without being opened.
        if (!isModuleAuthority(uri))
            return false
        openUriToUserViaIntent(uri!!, FusionViewActivity.componentName(mActivity))
        return true
    }

    companion object {
        const val WEBVIEW_URI_AUTHORITY = "view"

        fun get(activity: AppCompatActivity?): FusionViewActionHandler {
            return FusionViewActionHandler(activity!!)
        }
    }
}
