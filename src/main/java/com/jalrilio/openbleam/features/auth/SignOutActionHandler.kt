/*
 * Handles URIs whose authority is "signout" by opening them in SignOutActivity.
 */
package com.jalrilio.openbleam.features.auth

import android.content.ComponentName
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

class SignOutActionHandler(
    mActivity: AppCompatActivity
) : OpenBleamActionHandler(mActivity) {
    companion object {
        /**
         * Throws NullPointerException when activity is null.
         */
        fun get(activity: AppCompatActivity?): SignOutActionHandler =
            SignOutActionHandler(activity!!)
    }

    override fun isModuleAuthority(uri: Uri?): Boolean {
        return "signout" == uri?.authority
    }

    override fun execute(uri: Uri?): Boolean {
        if (!isModuleAuthority(uri))
            return false

        // isModuleAuthority only matches a non-null URI, so uri!! cannot throw here.
        openUriToUserViaIntent(uri!!, ComponentName(mActivity, SignOutActivity::class.java))
        return true
    }
}
