/*
 * Declares the scanner screen's MVP contract: the Presenter receives page navigation, sniper
 * launch, splash and offline checks and user updates, and drives the View through its detection,
 * avatar, splash visibility and offline setters. The View is handed its Presenter through
 * BaseView, while page moves are forwarded outward through a separate PresenterListener.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView
import com.jalrilio.openbleam.services.auth.OpenBleamUser

interface MainScannerContract {
    interface Presenter : BasePresenterContract {
        fun goToPastPage()
        fun goToFuturePage()
        fun launchSniperMode(activity: Activity?)
        fun initCoverSplashActions()
        fun checkOfflinePrivilege()
        fun updateUserInformation(user: OpenBleamUser?)
    }

    interface View : BaseView<Presenter> {
        fun enableDetection()
        fun disableDetection()
        fun resetUserImage()
        fun updateUserImage(avatarUrl: String)
        fun setCoverSplashActionFullScreenVisibility(visible: Boolean)
        fun setCoverSplashActionClearVisibility(visible: Boolean)
        fun initOfflineView(visible: Boolean)
        fun onPreviousPage()
        fun onNextPage()
        fun onOfflineButtonClick()
    }

    interface PresenterListener {
        fun goToPastPage()
        fun goToFuturePage()
    }
}
