/*
 * Handles URIs whose authority is "signin" by opening them in the authentication activity.
 */
package com.jalrilio.openbleam.features.auth

import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

class SignInActionHandler(
    mActivity: AppCompatActivity
) : OpenBleamActionHandler(mActivity) {
    companion object {
        /**
         * Throws NullPointerException when activity is null.
         */
        fun get(activity: AppCompatActivity?): SignInActionHandler =
            SignInActionHandler(activity!!)
    }

    override fun isModuleAuthority(uri: Uri?): Boolean {
        return "signin" == uri?.authority
    }

    override fun execute(uri: Uri?): Boolean {
        if (!isModuleAuthority(uri))
            return false

        // isModuleAuthority returned true, which only happens for a non-null URI, so uri!! cannot
        // throw here.
        openUriToUserViaIntent(uri!!, AuthenticationActivity.componentName(mActivity))
        return true
    }
}
