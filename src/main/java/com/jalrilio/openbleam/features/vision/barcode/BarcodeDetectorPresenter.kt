/*
 * Turns a detected barcode into the activity result: its display value goes into an intent extra
 * set with RESULT_OK, then the view finishes. The constructor registers itself with the given
 * view.
 */
package com.jalrilio.openbleam.features.vision.barcode

import android.app.Activity
import android.content.Intent
import com.google.android.gms.vision.barcode.Barcode
import com.jalrilio.openbleam.features.core.BasePresenter

class BarcodeDetectorPresenter(
        private val mView: BarcodeDetectorContract.View,
        private val requestCode: Int
) : BasePresenter(), BarcodeDetectorContract.Presenter {
    init {
        mView.setPresenter(this)
    }

    override fun onBarcodeSelected(activity: Activity, barcode: Barcode) {
        val intent = Intent().apply {
            putExtra("EXTRA_BARCODE_DETECTED", barcode.displayValue)
            activity.setResult(Activity.RESULT_OK, this)
        }
        // Finishes an activity started with requestCode; the host activity closes through
        // mView.onFinish.
        activity.finishActivity(requestCode)
        mView.onFinish()
    }
}
