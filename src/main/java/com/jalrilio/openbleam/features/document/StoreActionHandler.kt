/*
 * Routes deep-link URIs whose authority is "document" or "folder" to the document feature.
 * Document links open a download dialog fragment, and folder links start the document explorer.
 * execute first checks isModuleAuthority, so any other authority returns false and is left to
 * other handlers. doDocumentAction reads the document location from query parameters, or from the
 * URI itself when those are missing.
 */
package com.jalrilio.openbleam.features.document

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.scanner.OpenBleamActionHandler

class StoreActionHandler(mActivity: AppCompatActivity) : OpenBleamActionHandler(mActivity) {

    /**
     * True only for the two authorities declared in the companion object, and the comparison is
     * case-sensitive.
     */
    override fun isModuleAuthority(uri: Uri?): Boolean {
        return DOCUMENT_URI_AUTHORITY == uri!!.authority || FOLDER_URI_AUTHORITY == uri.authority
    }

    override fun execute(uri: Uri): Boolean {
        if (!isModuleAuthority(uri)) {
            return false
        }
        // Any URI whose text begins with this prefix goes to the document action before the
        // authority switch is reached.
        if (uri.toString().startsWith("fusion://document")) {
            doDocumentAction(uri)
            return true
        }
        when (uri.authority) {
            DOCUMENT_URI_AUTHORITY -> {
                doDocumentAction(uri)
                return true
            }
            FOLDER_URI_AUTHORITY -> {
                openUriToUserViaIntent(uri, DocumentExplorerActivity.componentName(mActivity))
                return true
            }
            else -> return false
        }
    }

    private fun doDocumentAction(uri: Uri) {
        LOG.d()
        val fm = mActivity.supportFragmentManager
        val documentDownloadFragment = DocumentDownloadFragment.newInstance()
        val tenant = uri.getQueryParameter("tenant")
        val documentPath = uri.getQueryParameter("p")
        val pivot = uri.getQueryParameter("w")
        // The four-argument init is used only when both "p" and "w" are non-empty. Otherwise the
        // location comes from the URI path, and "w" is not passed on.
        if (documentPath.isNullOrEmpty() || pivot.isNullOrEmpty()) {
            var path = uri.path
            if (path.isNullOrEmpty()) {
                // Take what lies between the scheme separator and the query string
                path = uri.toString().split("://").toTypedArray()[1].split("\\?".toRegex()).toTypedArray()[0]
            }
            documentDownloadFragment.init(mActivity, path, tenant)
        } else {
            documentDownloadFragment.init(mActivity, documentPath, pivot, tenant)
        }
        documentDownloadFragment.execute()
        documentDownloadFragment.show(fm, "document_download_fragment")
    }

    companion object {

        private val LOG: Logger = Adele.getLogger(StoreActionHandler::class.java.name)

        const val DOCUMENT_URI_AUTHORITY = "document"
        const val FOLDER_URI_AUTHORITY = "folder"

        /**
         * Lets callers write StoreActionHandler[activity]. Each call builds a new handler, so
         * calls share no handler state.
         */
        operator fun get(activity: AppCompatActivity): StoreActionHandler {
            return StoreActionHandler(activity)
        }
    }
}
