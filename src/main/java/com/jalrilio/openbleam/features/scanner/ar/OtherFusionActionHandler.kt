package com.jalrilio.openbleam.features.scanner.ar

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

class OtherFusionActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {

    override fun isModuleAuthority(uri: Uri?): Boolean {
        return uri.toString().startsWith("fusion://")
    }


    override fun execute(uri: Uri?): Boolean {
        if (!isModuleAuthority(uri))
            return false
        // The URI goes to the system as ACTION_VIEW. startActivity throws
        // ActivityNotFoundException if no app handles it.
        try {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }

    companion object {

        /**
         * The activity must be non-null, or `!!` throws.
         */
        fun get(activity: AppCompatActivity?): OtherFusionActionHandler {
            return OtherFusionActionHandler(activity!!)
        }
    }
}
