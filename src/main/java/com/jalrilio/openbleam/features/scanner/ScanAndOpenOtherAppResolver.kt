/*
 * Cover resolver that takes a scanned tag's ubcode, submits it to the remote scenario service and
 * fills the callback template from the returned scan. The filled URI is offered through an app
 * chooser, the hosting activity is finished and a ResetScannerEvent is published. Failures appear
 * as an alert dialog.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.state.CoverResolver
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.utils.UriTemplatingUtils
import com.jalrilio.openbleam.services.scenario.OpenBleamScenario

/**
 * Resolve the ubcode by fetching remote scenario and then open the callback
 * with the given key values
 *
 */
class ScanAndOpenOtherAppResolver(val activity: Activity, private val callback: String) : CoverResolver {

    companion object {
        private val LOG = Adele.getLogger(this::class.java.name)
    }

    override fun resolve(bleam: Bleam?, onCoverReceive: CoverResolver.OnCoverReceive?) {
        LOG.i()
        try {
            // A null bleam throws here and is only logged, so nothing is submitted.
            val ubcode = bleam!!.ubcode

            fetchFromRemoteScenario(ubcode)
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    private fun fetchFromRemoteScenario(ubcode: String) {
        LOG.d()
        try {
            // Errors emitted by the request reach doOnError, and errors thrown while building it
            // are caught below, so both end in the alert.
            OpenBleamScenario.getInstance()
                .submitEvent(ubcode)
                .doOnSuccess { scan ->
                    openOtherApp(UriTemplatingUtils.fromScan(callback, scan!!))
                    RxBus.publish(ResetScannerEvent())
                }.doOnError { this.showErrorDialog(it) }
                .subscribe()
        } catch (e: Throwable) {
            showErrorDialog(e)
        }
    }

    private fun openOtherApp(uriString: String?) {
        LOG.d()
        // A null or empty result opens nothing and leaves the activity running.
        if (uriString != null && uriString.isNotEmpty()) {
            val uri = Uri.parse(uriString)

            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            try {
                activity.startActivity(Intent.createChooser(intent, activity.resources.getString(R.string.scanner_open_other_app_intent_chooser)))
            } catch (e: ActivityNotFoundException) {
                // Do nothing
            } finally {
                // This runs even when no app can handle the URI, so the activity closes either
                // way.
                activity.finish()
            }
        }
    }

    private fun showErrorDialog(e: Throwable) {
        LOG.d()
        activity.runOnUiThread {
            // A Throwable without a message shows the text "null".
            DialogUtils.showAlert(activity, e.message.toString())
        }
    }
}
