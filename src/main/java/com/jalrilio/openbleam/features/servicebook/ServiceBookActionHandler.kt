/*
 * Routes URIs whose authority is servicebook to ServiceBookActivity. execute first checks the
 * authority with isModuleAuthority and returns false for any other URI; otherwise it opens the URI
 * through openUriToUserViaIntent with that activity's component name.
 */
package com.jalrilio.openbleam.features.servicebook

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

/**
 * This class extends the [OpenBleamActionHandler] class and try to open service book (DataList) page providing received informations
 *
 * @see [OpenBleamActionHandler]
 */
class ServiceBookActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {

    companion object {

        private const val SERVICEBOOK_URI_AUTHORITY = "servicebook"

        fun get(activity: AppCompatActivity?): ServiceBookActionHandler {
            return ServiceBookActionHandler(activity!!)
        }
    }

    override fun isModuleAuthority(uri: Uri?): Boolean {
        // A null uri gives a null authority, so the result is false.
        return SERVICEBOOK_URI_AUTHORITY == uri?.authority
    }

    override fun execute(uri: Uri?): Boolean {
        if (!isModuleAuthority(uri)) {
            return false
        }
        // uri!! cannot throw here because isModuleAuthority returned true, which only happens for
        // a non-null uri.
        when (uri!!.authority) {
            SERVICEBOOK_URI_AUTHORITY -> openUriToUserViaIntent(uri, ServiceBookActivity.componentName(mActivity))
        }
        return true
    }
}
