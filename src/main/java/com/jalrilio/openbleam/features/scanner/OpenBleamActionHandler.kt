/*
 * Base for URI action handlers bound to an activity. Subclasses decide which URIs belong to their
 * module, and the shared helpers wrap a URI in an ACTION_VIEW intent and start it from the held
 * activity.
 */
package com.jalrilio.openbleam.features.scanner

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.mdk.action.ActionHandler
import com.jalrilio.mdk.adele.Adele

abstract class OpenBleamActionHandler protected constructor(protected var mActivity: AppCompatActivity) : ActionHandler {

    companion object {
        const val SCHEME = "fusion"

        private val LOG = Adele.getLogger(this::class.java.name)
    }

    protected abstract fun isModuleAuthority(uri: Uri?): Boolean

    protected fun getIntentForUri(data: Uri): Intent {
        LOG.d()
        return Intent(Intent.ACTION_VIEW).setData(data)
    }

    protected fun openUriToUserViaIntent(data: Uri, componentName: ComponentName?) {
        LOG.d()
        val intent = getIntentForUri(data)
        // With a component the intent goes to that one activity, and with null Android resolves
        // any handler for the URI.
        if (componentName != null)
            intent.component = componentName
        mActivity.startActivity(intent)
    }
}
