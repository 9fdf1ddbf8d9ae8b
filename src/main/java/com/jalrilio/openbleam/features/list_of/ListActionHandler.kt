/*
 * Routes URIs whose authority is exactly "list" to ListOfFeatureActivity. execute checks the
 * authority through isModuleAuthority, passes the URI to openUriToUserViaIntent with that
 * activity's component, and reports whether it took the URI.
 */
package com.jalrilio.openbleam.features.list_of

import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

class ListActionHandler(
    mActivity: AppCompatActivity
) : OpenBleamActionHandler(mActivity) {
    companion object {
        fun get(activity: AppCompatActivity?): ListActionHandler =
            ListActionHandler(activity!!)
    }

    override fun isModuleAuthority(uri: Uri?): Boolean {
        return "list" == uri?.authority
    }

    override fun execute(uri: Uri?): Boolean {
        // A null URI or any other authority returns false.
        if (!isModuleAuthority(uri))
            return false

        when (uri!!.authority) {
            "list" -> {
                openUriToUserViaIntent(uri, ListOfFeatureActivity.componentName(mActivity))
            }
        }
        return true
    }
}
