/*
 * Declares both sides of the image viewer's presenter-view pair. The presenter runs detection on
 * an image or starts a retake. The view shows progress and a retake prompt, takes new photos and
 * closes itself.
 */
package com.jalrilio.openbleam.features.sniper

import android.app.Activity
import android.net.Uri
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface SniperImageViewerContract {

    interface Presenter : BasePresenterContract {

        fun retakePhoto()

        fun callDetectionProcess(activity: Activity, imageUri: Uri)
    }

    interface View : BaseView<Presenter> {

        fun showRetakePhotoSnackbar()

        fun setResponseDetectionCallback(onResponseSucceed: () -> Unit)

        fun setDetectionProgressLoaderVisibility(visible: Boolean)

        fun onNewPhoto(imageUri: Uri)

        fun close()
    }
}
