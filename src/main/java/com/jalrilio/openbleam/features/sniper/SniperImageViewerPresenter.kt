/*
 * Runs code detection for the image viewer and maps its outcome to view actions.
 * callDetectionProcess shows the scanning loader and hands the image to Sniper.process. Each
 * outcome is stored on the view as a callback rather than acted on, and the fragment runs it when
 * its scanning animation repeats. A detected code is published as a ShowSplashEvent and the view
 * is closed; any other finish reason, or the error callback, leads to the retake snackbar.
 */
package com.jalrilio.openbleam.features.sniper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.detrack.sniper.FinishReason
import com.jalrilio.mdk.detrack.sniper.Sniper
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.services.common.OpenBleamServices

/**
 * Passed to Sniper.process in bytes: 4 * 1024 * 1024 = 4,194,304.
 */
const val DETRACT_SIZE_MB = 4

class SniperImageViewerPresenter(private val mView: SniperImageViewerContract.View) :
        BasePresenter(), SniperImageViewerContract.Presenter {

    companion object {
        private val LOG : Logger = Adele.getLogger(this.toString())

    }

    init {
        // Hands itself to the view at construction.
        mView.setPresenter(this)
    }

    override fun retakePhoto() {
        val intent = Intent(mContext, SniperImagePickerActivity::class.java)
        mContext.startActivity(intent, null)
    }

    override fun start(context: Context) {
        super.start(context)
        mView.setDetectionProgressLoaderVisibility(false)
    }

    override fun callDetectionProcess(activity: Activity, imageUri: Uri) {
        mView.setDetectionProgressLoaderVisibility(true)
        val service = OpenBleamServices.getPreference("license", null)
        activity.runOnUiThread {
            Sniper.process(
                    mContext, service, imageUri, DETRACT_SIZE_MB * 1024 * 1024, -1L,
                    { finishReason, results ->
                        when (finishReason) {
                            // A null reason, or a BLEAM_DETECTED with no results, stores no
                            // callback, so the fragment's sweep keeps repeating.
                            null -> {}
                            FinishReason.BLEAM_DETECTED -> {
                                if (results.results.isNotEmpty()) {
                                    // Only the first result's ubcode is used.
                                    mView.setResponseDetectionCallback { onUbcodeDetected(results.results.first().ubcode) }
                                }
                            }
                            else -> { mView.setResponseDetectionCallback { onUbcodeNotDetected() } }
                        }
                    },
                    {
                        mView.setResponseDetectionCallback { onUbcodeNotDetected() }
                    },
                    { progress, total ->  LOG.d("$progress ; $total") }
            )
        }
    }

    internal fun onUbcodeDetected(ubcode : String) {
        RxBus.publish(ShowSplashEvent(ubcode))
        mView.close()
    }

    internal fun onUbcodeNotDetected() {
        mView.showRetakePhotoSnackbar()
    }

}
