/*
 * Presenter for the scanner screen: it registers itself with its view when constructed, writes a
 * library version into the saved features configuration on start, and can open the sniper image
 * picker.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.core.save
import com.jalrilio.openbleam.features.sniper.SniperImagePickerActivity

class ScannerPresenter(private val mView: ScannerContract.View) : BasePresenter(),
    ScannerContract.Presenter {
    init {

        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        super.start(context)

        val featuresConfiguration = getFeaturesConfiguration()
        featuresConfiguration?.about?.libVersion = "1.22.0"
        // The !! throws NullPointerException when getFeaturesConfiguration returns null, in which
        // case the safe-call assignment above was skipped.
        save(featuresConfiguration!!)
    }

    override fun launchSniperMode(activity: Activity?) {
        activity?.let {
            val intent = Intent(it, SniperImagePickerActivity::class.java)
            // A negative request code means Android delivers no onActivityResult for this launch.
            activity.startActivityForResult(intent, -1, null)
        }
    }



}
