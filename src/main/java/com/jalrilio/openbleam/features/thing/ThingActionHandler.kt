/*
 * Routes URIs with one of four authorities to a screen. isModuleAuthority checks the authority
 * against the four constants. execute returns false for any other authority; otherwise it opens
 * the URI through openUriToUserViaIntent with the matching activity's component and returns true.
 * The companion get operator builds a handler from an activity.
 */
package com.jalrilio.openbleam.features.thing

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.pair.UnpairActivity

class ThingActionHandler(mActivity: AppCompatActivity) :
    OpenBleamActionHandler(mActivity) {

    override fun isModuleAuthority(uri: Uri?): Boolean {
        // A null uri throws NullPointerException here rather than returning false, and execute
        // hits this first.
        return uri!!.authority == THING_URI_AUTHORITY || uri.authority == THINGS_URI_AUTHORITY || uri.authority == PAIRING_URI_AUTHORITY || uri.authority == UNPAIRING_URI_AUTHORITY
    }

    override fun execute(uri: Uri?): Boolean {
        if (!isModuleAuthority(uri)) return false

        // The when has no else branch, because the check above guarantees one of the four
        // authorities matches.
        when (uri!!.authority) {
            THING_URI_AUTHORITY -> openUriToUserViaIntent(uri, ThingDetailActivity.componentName(mActivity))
            THINGS_URI_AUTHORITY -> openUriToUserViaIntent(uri, ThingListActivity.componentName(mActivity))
            // The "pairing" authority opens the same list screen as "things", with the pairing URI
            // passed along.
            PAIRING_URI_AUTHORITY -> openUriToUserViaIntent(uri, ThingListActivity.componentName(mActivity))
            UNPAIRING_URI_AUTHORITY -> openUriToUserViaIntent(uri, UnpairActivity.componentName(mActivity))
        }

        return true
    }

    companion object {
        const val THING_URI_AUTHORITY = "thing"
        const val THINGS_URI_AUTHORITY = "things"
        private const val PAIRING_URI_AUTHORITY = "pairing"
        private const val UNPAIRING_URI_AUTHORITY = "unpairing"

        /**
         * A null activity throws at the !! instead of producing a handler.
         */
        operator fun get(activity: AppCompatActivity?): ThingActionHandler {
            return ThingActionHandler(activity!!)
        }
    }
}
