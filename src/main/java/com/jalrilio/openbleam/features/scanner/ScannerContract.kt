package com.jalrilio.openbleam.features.scanner

import android.app.Activity

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

/**
 * This specifies the contract between the view and the presenter.
 */
interface ScannerContract {
    /**
     * Lets the presenter pause and resume detection.
     */
    interface View : BaseView<Presenter> {
        fun disableDetection()
        fun enableDetection()
    }

    interface Presenter : BasePresenterContract {
        /**
         * Starts sniper mode from the given activity.
         */
        fun launchSniperMode(activity: Activity?)
    }
}
