/*
 * Pairs a barcode detector view that can be told to finish with a presenter told which barcode was
 * chosen and in which activity.
 */
package com.jalrilio.openbleam.features.vision.barcode

import android.app.Activity
import com.google.android.gms.vision.barcode.Barcode
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface BarcodeDetectorContract {

    interface View : BaseView<Presenter> {
        fun onFinish()
    }

    interface Presenter : BasePresenterContract {
        fun onBarcodeSelected(activity: Activity, barcode: Barcode)
    }
}
