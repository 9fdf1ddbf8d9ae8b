/*
 * Dexter multi-permission callback. When the report shows every permission granted, it runs the
 * given lambda; otherwise it only logs a warning that names the view's class. Rationale prompts
 * are passed over by continuing the request straight away.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.view.View
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Runs onPermissionGranted once every requested permission of the given view is granted.
 */
class GrantedPermissionListener(private val onPermissionGranted: () -> Unit, private val view: View) : MultiplePermissionsListener {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            onPermissionGranted()
        } else {
            LOG.w("Permissions denied for %s", view.javaClass.simpleName)
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken?) {
        // With a non-null token, Dexter goes on to the system request and shows no rationale; a
        // null token skips the call.
        token?.continuePermissionRequest()
    }
}
