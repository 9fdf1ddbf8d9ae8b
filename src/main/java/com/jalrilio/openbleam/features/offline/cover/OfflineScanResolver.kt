/*
 * Handles a scanned tag in offline mode. resolve takes the tag's ubcode, switches scanner
 * detection off and passes the ubcode to onUbcodeResolved. That method posts a scanned event, then
 * asks the offline scenario service for a matching thing. On success it opens a thing-cover link
 * and then saves a Scan for that thing. On failure it shows a dialog suited to the error, and that
 * dialog's buttons switch detection back on. The service-base overrides give an empty subdomain
 * and register no type adapters.
 */
package com.jalrilio.openbleam.features.offline.cover

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.state.CoverResolver
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.openbleam.features.offline.R
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.exception.BleamNotRecognizeException
import com.jalrilio.openbleam.services.common.exception.BleamUnpairedException
import com.jalrilio.openbleam.services.common.utils.ColetteUtils
import com.jalrilio.openbleam.services.offline.service.scenario.OpenBleamOfflineScenario
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.openbleam.services.scenario.OpenBleamScenario
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.util.Date

class OfflineScanResolver(internal val activity: Activity) : OpenBleamServices(),
    CoverResolver {
    companion object {
        private val LOG: Logger = Adele.getLogger(Companion::class.java.name)
    }

    internal val mOpenBleamScan: OpenBleamScan = OpenBleamScan.getInstance()
    /**
     * Supplies the matching-scenario lookup for each scanned ubcode.
     */
    private val mOpenBleamOffline : OpenBleamOfflineScenario = OpenBleamOfflineScenario()
    override fun getSubDomain(): String {
        return ""
    }

    override fun addCustomTypeAdapters() {

    }

    /**
     * A null bleam gives a null ubcode, which fails at the non-null assertion when the scanned
     * event is posted.
     */
    override fun resolve(bleam: Bleam?, onCoverReceive: CoverResolver.OnCoverReceive?) {
        LOG.i("bleam : " + bleam.toString())
        val ubcode = bleam?.ubcode
        // Detection stays off until the error dialogs' buttons, or the pairing action, turn it
        // back on. The success path leaves it off.
        JalrilioScanner.getInstance().disableDetection()
        onUbcodeResolved(ubcode)
    }
        /**
         * The ubcode must be non-null. Nothing in the chain runs until the final subscribe.
         */
        fun onUbcodeResolved(ubcode: String?) {
            LOG.d("ubcode: $ubcode")
            ColetteUtils.postUbcodeScannedEvent(activity, ubcode!!)
            // The lookup is subscribed on the io scheduler and observed on the main thread, so the
            // dialogs and startActivity calls below run on the UI thread.
            mOpenBleamOffline.matchingScenario(ubcode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { e ->
                    LOG.e(e.localizedMessage)

                    if(e is BleamNotRecognizeException) {
                        DialogUtils.showAlert(
                            activity, R.string.offline_error_bleam_not_found
                        ) { dialog, _ ->
                            JalrilioScanner.getInstance().enableDetection()
                            dialog.dismiss()
                        }                    }
                    else if(e is BleamUnpairedException) {
                        // The pair button dismisses the dialog, opens a things link with the
                        // URL-encoded workspaceId and the raw ubcode, and then re-enables
                        // detection. Cancel only re-enables detection.
                        DialogUtils.showAlert(activity, R.string.offline_error_bleam_not_pair_title,R.string.offline_error_bleam_not_pair_message,
                            R.string.offline_button_pair, { dialog, _ ->
                                dialog.dismiss()
                                val url =
                                    "fusion://things?workspaceId=" + URLEncoder.encode(e.workspaceId.toString(), "UTF-8") +
                                            "&ubcode=" + ubcode
                                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                activity.startActivity(viewIntent)
                                JalrilioScanner.getInstance().enableDetection()
                            }, R.string.common_button_cancel) { dialog, _ ->
                            JalrilioScanner.getInstance().enableDetection()
                            dialog.dismiss()
                        }

                    } else {
                        // Covers every other error and puts its localized message inside the
                        // generic error text.
                        DialogUtils.showAlert(
                            activity, R.string.error_unknown_title,
                            activity.getString(R.string.error_unknown_message, e.localizedMessage),
                            R.string.common_close_button
                        ) { dialog, _ ->
                            JalrilioScanner.getInstance().enableDetection()
                            dialog.dismiss()
                        }
                    }
                }.doOnSuccess { thing ->
                    LOG.d()
                    // Detection is not re-enabled on this path, so the opened cover screen or
                    // later code must switch it back on.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fusion://thing-cover?ubcode=$ubcode"))
                    activity.startActivity(intent)
                }.doAfterSuccess { thing ->
                    LOG.d()
                    // doAfterSuccess runs after doOnSuccess, so the cover link is launched before
                    // the scan is saved. A null thing skips saving.
                    if (thing != null) {
                        val eventId = OpenBleamScenario.getEventId(OpenBleamServices.getTenant())
                        val bleam = com.jalrilio.openbleam.services.common.data.model.Bleam(ubcode)
                        // The scan is stamped with the current time and the event id derived from
                        // the tenant.
                        val scan = Scan(eventId, Date(), userId, bleam)
                        scan.thing = thing
                        // The save is fire-and-forget: failures are only logged and are not
                        // reported back to the user.
                        mOpenBleamScan.saveOrUpdate(scan)
                            .doOnSuccess { LOG.d() }
                            .doOnError { ex -> LOG.e(ex) }
                            .subscribe()
                    }
                }.subscribe()
        }

    }
