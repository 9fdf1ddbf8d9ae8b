/*
 * Handles URIs for the form module: authority "form" opens the template activity and
 * "formdatapreview" opens the data preview activity, both via openUriToUserViaIntent. execute
 * returns false for any other authority and true once the intent is handed off.
 */
package com.jalrilio.openbleam.forest

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler
import com.jalrilio.openbleam.forest.data.FormDataPreviewActivity
import com.jalrilio.openbleam.forest.template.FormTemplateActivity

class FormActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {
    companion object {
        /**
         * FormActionHandler[activity] builds a new handler on each call.
         */
        operator fun get(activity: AppCompatActivity) = FormActionHandler(activity)
    }

    override fun isModuleAuthority(uri: Uri?) = "form" == uri?.authority || "formdatapreview" == uri?.authority

    override fun execute(uri: Uri): Boolean {
        return when {
            !isModuleAuthority(uri) -> return false
            else -> when (uri.authority) {
                "form" -> openUriToUserViaIntent(uri, FormTemplateActivity.componentName(mActivity))
                "formdatapreview" -> openUriToUserViaIntent(uri, FormDataPreviewActivity.componentName(mActivity))
                else -> return false
            }.let { true }
        }
    }
}
