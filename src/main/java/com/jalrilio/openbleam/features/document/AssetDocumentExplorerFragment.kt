/*
 * Builds a document explorer preset to the asset document bucket for one thing, with multi-select
 * turned on.
 */
package com.jalrilio.openbleam.features.document

import android.os.Bundle

import com.jalrilio.openbleam.services.store.OpenBleamStore

class AssetDocumentExplorerFragment : DocumentExplorerFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tenant: String, thingId: String): DocumentExplorerFragment {
            val fragment = DocumentExplorerFragment()
            val args = Bundle()
            args.putString("tenant", tenant)
            args.putString("bucket", OpenBleamStore.BucketIds.assetDocument.bucketName)
            // The thing id becomes a root-relative path, so "abc" is stored as "/abc".
            args.putString(Constants.URI_PARAMETER_PATH, "/$thingId")
            args.putBoolean("EXTRA_MULTI_SELECT_ENABLED", true)
            fragment.arguments = args
            return fragment
        }
    }
}
