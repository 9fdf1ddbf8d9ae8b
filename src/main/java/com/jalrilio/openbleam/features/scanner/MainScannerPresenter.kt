/*
 * Presenter that keeps the scanner View in step with the user, the offline feature and page
 * navigation. Construction registers it with the View, and start then saves the features
 * configuration and reports whether offline use is allowed. User changes take an authenticated or
 * unauthenticated path that sets or resets the avatar, and page moves go to an optional listener.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.core.save
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.sniper.SniperImagePickerActivity
import com.jalrilio.openbleam.services.auth.OpenBleamUser

class MainScannerPresenter(
    private val mView: MainScannerContract.View,
    private val mListener: MainScannerContract.PresenterListener? = null
) : BaseUserPresenter(), MainScannerContract.Presenter {

    init {
        // Registering during construction means the View holds this presenter before any other
        // call can arrive.
        mView.setPresenter(this)
    }

    companion object {
        private val LOG = Adele.getLogger(MainScannerPresenter::class.java.name)
    }

    override fun start(context: Context) {
        super.start(context)

        // The library version is written into the about section before saving, and
        // getFeaturesConfiguration must return a non-null value here.
        val configuration = getFeaturesConfiguration()
        configuration?.about?.libVersion = "1.22.0"
        save(configuration!!)

        checkOfflinePrivilege()
    }

    override fun initCoverSplashActions() {
        mView.setCoverSplashActionFullScreenVisibility(false)
        mView.setCoverSplashActionClearVisibility(false)
    }

    override fun launchSniperMode(activity: Activity?) {
        // A negative request code means no result comes back to onActivityResult, and a null
        // activity launches nothing.
        activity?.startActivityForResult(
            Intent(activity, SniperImagePickerActivity::class.java),
            -1,
            null
        )
    }

    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
        if (user.avatarUrl == null) {
            mView.resetUserImage()
        } else {
            mView.updateUserImage(user.avatarUrl)
        }
    }

    override fun updateUnauthenticatedUserInformation() {
        mView.resetUserImage()
    }

    override fun goToPastPage() {
        LOG.i()
        mListener?.goToPastPage()
    }

    override fun goToFuturePage() {
        LOG.i()
        mListener?.goToFuturePage()
    }

    override fun updateUserInformation(user: OpenBleamUser?) {
        LOG.i()
        if (user != null)
            updateAuthenticatedUserInformation(user)
        else
            updateUnauthenticatedUserInformation()
    }

    override fun checkOfflinePrivilege() {
        mView.initOfflineView(OfflineFeature.isAllowed())
    }
}
