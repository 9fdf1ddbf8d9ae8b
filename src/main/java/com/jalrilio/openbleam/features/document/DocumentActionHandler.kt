/*
 * Claims http and https links whose text ends in ".pdf" in any letter case and shows them in the
 * PDF activity, returning false for every other uri, including null, so it is left unhandled here.
 */
package com.jalrilio.openbleam.features.document

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.jalrilio.mdk.action.ActionHandlerAbstract
import com.jalrilio.openbleam.services.common.ext.addExtra

import java.util.Locale

class DocumentActionHandler(private val activity: Activity) : ActionHandlerAbstract(activity) {
    override fun doExecute(action: Uri?): Boolean {
        val actionStr = action.toString()
        if (("https" == action?.scheme || "http" == action?.scheme) && actionStr.lowercase(Locale.getDefault()).endsWith(".pdf")) {
            val intent = Intent(activity, DocumentPdfActivity::class.java).apply {
                addExtra("title", actionStr)
                addExtra("url", actionStr)
                addExtra("skipCache", true)
            }
            // A negative request code means no result comes back to this activity.
            activity.startActivityForResult(intent, -1, null)
            return true
        }
        return false
    }
}
