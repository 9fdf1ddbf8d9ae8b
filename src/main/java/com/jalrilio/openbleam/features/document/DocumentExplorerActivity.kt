/*
 * Hosts the document explorer fragment in a paginated list screen, configured from the launching
 * intent's data uri. onCreate reads tenant, bucket and path from that uri and adds the fragment;
 * any failure there, or missing data, shows an init error instead. Results returned to the
 * activity are passed on to its fragments.
 */
package com.jalrilio.openbleam.features.document

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.jalrilio.openbleam.features.list.PaginatedListActivity
import com.jalrilio.openbleam.services.common.data.model.store.Resource

class DocumentExplorerActivity: PaginatedListActivity<Resource>() {

    companion object {
        @JvmStatic
        fun componentName(activity: Activity): ComponentName {
            // The companion's declaring class is this activity, so the component points at it
            // inside the caller's package.
            return ComponentName(activity.packageName, DocumentExplorerActivity.Companion::class.java.declaringClass?.canonicalName!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.data != null) {
            val uri = intent.data
            try {
                val tenant = uri?.getQueryParameter("tenant")
                val bucket = uri?.getQueryParameter("bucket")
                // The uri's own path wins; when it is empty the "path" query parameter is used,
                // and its absence throws into the catch below.
                val path = Uri.parse(uri?.path).toString().ifEmpty { uri?.getQueryParameter(Constants.URI_PARAMETER_PATH)!! }

                fragment = DocumentExplorerFragment.newInstance(tenant, path, bucket)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.contentFrame, fragment)
                fragmentTransaction.commit()
                setSearchEditTextHint(R.string.document_explorer_filter_hint)
            } catch (exception: Exception) {
                showInitError(exception.message)
            }
        } else {
            showInitError("Document Explorer required intent data. Please check documentation.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

}
