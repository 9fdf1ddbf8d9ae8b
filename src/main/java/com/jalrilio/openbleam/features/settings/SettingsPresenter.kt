/*
 * Carries out the settings actions. Vibration is read from and written to the JalrilioScanner
 * singleton. Tutorial, about and data transfer each open an activity using the mContext inherited
 * from BaseUserPresenter. Creating a presenter also registers it with the given view.
 */
package com.jalrilio.openbleam.features.settings

import android.content.Intent
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.dory.DoryActivity
import com.jalrilio.openbleam.features.utils.launchActivity
import com.jalrilio.openbleam.services.auth.OpenBleamUser

class SettingsPresenter(mView: SettingsContract.View) : BaseUserPresenter(), SettingsContract.Presenter {

    private val featuresConfiguration = getFeaturesConfiguration()

    companion object {
        private val LOG: Logger = Adele.getLogger(SettingsPresenter::class.java.name)
    }

    init {
        mView.setPresenter(this)
    }

    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
    }

    override fun updateUnauthenticatedUserInformation() {
    }

    override fun isVibrationEnabled(): Boolean {
        return JalrilioScanner.getInstance().isVibrationEnabled
    }

    override fun setVibrationSetting(enabled: Boolean) {
        LOG.i()
        // true enables scanner vibration and false disables it; this class keeps no copy of the
        // value.
        if (enabled) {
            JalrilioScanner.getInstance().enableVibration()
        } else {
            JalrilioScanner.getInstance().disableVibration()
        }
    }

    override fun openTutorial() {
        LOG.i()
        // The !! throws NullPointerException when the features configuration, its settings or the
        // tutorial class name is null; openAbout behaves the same for its own class name.
        mContext.launchActivity(featuresConfiguration?.settings?.tutorialActivityClassName!!)
    }

    override fun openDataTransfer() {
        LOG.i()
        Intent(mContext, DoryActivity::class.java).also {
            mContext.startActivity(it)
        }
    }

    override fun openAbout() {
        LOG.i()
        mContext.launchActivity(featuresConfiguration?.settings?.aboutActivityClassName!!)
    }

}
