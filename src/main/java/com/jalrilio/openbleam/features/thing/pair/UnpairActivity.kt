package com.jalrilio.openbleam.features.thing.pair

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.scan.event.DeleteScanEvent
import com.jalrilio.openbleam.services.thing.OpenBleamThing

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI
import java.net.URLDecoder

/**
 * UnpairActivity is a trigger activity to initiate and manage the unpairing process.
 */
class UnpairActivity : AppCompatActivity() {

    /**
     * Called when the activity is starting.
     * This is where most initialization should go.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then
     * this Bundle contains the data it most recently supplied. Otherwise it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val thingId: URI?
            val thingName: String?
            val ubcode: String?
            if (intent?.data != null) {
                // When both are set, the data URI wins over extras. getQueryParameter already
                // decodes, so the values are used as returned.
                val uri = intent?.data!!
                // A missing or malformed id makes URI.create throw, which ends in the catch below.
                thingId = URI.create(uri.getQueryParameter(EXTRA_THING_ID))
                thingName = uri.getQueryParameter(EXTRA_THING_NAME)
                ubcode = uri.getQueryParameter(EXTRA_UBCODE)
            } else if (intent?.extras != null) {
                // Extras carry the id and name URL-encoded, as UnpairBusinessMenuAction builds
                // them, so both are decoded here.
                thingId = URI.create(URLDecoder.decode(intent?.getStringExtra(EXTRA_THING_ID), "UTF-8"))
                thingName = URLDecoder.decode(intent?.getStringExtra(EXTRA_THING_NAME), "UTF-8")
                ubcode = intent?.getStringExtra(EXTRA_UBCODE)
            } else {
                showInitError("Unpair activity required intent data or extras. Please check documentation.")
                return
            }
            // An empty name or ubcode counts as missing. No dialog is shown unless all three
            // values are present.
            if (thingId == null || thingName.isNullOrEmpty() || ubcode.isNullOrEmpty()) {
                showInitError("Unpair activity required intent data or extras. Please check documentation.")
                return
            }
            // Unpairing starts only after the user confirms. Closing finishes the activity without
            // calling the service.
            DialogUtils.showAlert(
                this,
                R.string.unpairing_alert_title,
                getString(R.string.unpairing_alert_message, thingName),
                R.string.common_confirm_button,
                DialogInterface.OnClickListener { _, _ ->
                    unpair(thingId, thingName, ubcode)
                },
                R.string.common_close_button,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
            )
        } catch (e: Exception) {
            showInitError(e.message)
        }
    }

    /**
     * Shows the initialization error.
     * This method close the activity.
     *
     * @param message the error message
     */
    private fun showInitError(message: String?) {
        LOG.w("An error occurs to retrieve uri parameters. Error message: $message")
        Toast.makeText(this,
            "An error occurs to open the Unpairing screen (Error message: $message)", Toast.LENGTH_LONG).show()
        // The activity is finishing, so callers must return right after this.
        finish()
    }

    /**
     * Unpairs the jalrilio thing using the [OpenBleamThing] service and its [OpenBleamThing.unpair] method.
     * Trigger the unpairing process.
     *
     * If the unpairing is successful, the [UnpairActivity] activity publishes an [OnUnpairSuccessEvent] event and closes itself.
     *
     * @param thingId the id of the thing to unpair
     * @param thingName the name of the thing to unpair
     * @param ubcode the ubcode of the thing to unpair
     */
    private fun unpair(thingId: URI, thingName: String, ubcode: String) {
        LOG.i()

        // The call runs on the io scheduler. Callbacks come back on the main thread because they
        // show toasts.
        OpenBleamThing.getInstance().unpair(thingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Toast.makeText(this, getString(R.string.unpairing_toast_success, thingName),
                    Toast.LENGTH_LONG).show()
                // doAfterSuccess runs only after this block, so this event is published before
                // DeleteScanEvent.
                ServiceRxBus.publish(OnUnpairSuccessEvent(ubcode))
            }
            .doAfterSuccess { ServiceRxBus.publish(DeleteScanEvent(thingId)) }
            .doOnError {
                LOG.e()

                // The activity still finishes through doFinally, as it does on success.
                Toast.makeText(this, R.string.unpairing_toast_error, Toast.LENGTH_LONG).show()
            }
            .doFinally { finish() }
            .subscribe()
    }

    companion object {

        private val LOG: Logger = Adele.getLogger(this.toString())

        /**
         * Builds the UnpairActivity component name for given activity
         *
         * @param activity the main activity
         * @return the unpair activity component name
         */
        @JvmStatic
        fun componentName(activity: Activity): ComponentName {
            // The declaringClass of Companion is UnpairActivity, so this names the activity within
            // the caller's package.
            return ComponentName(activity.packageName, Companion::class.java.declaringClass?.canonicalName!!)
        }
    }
}
