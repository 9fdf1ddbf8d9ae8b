/*
 * Handles the upgrade screen's actions. Each action logs first. It then either forwards navigation
 * to the optional listener or opens the sales email composer or the more-info URL, with the
 * address and the URL both taken from string resources.
 */
package com.jalrilio.openbleam.features.upgrade_account

import android.content.Context

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.utils.composeEmail
import com.jalrilio.openbleam.features.utils.openWebUrl
import com.jalrilio.openbleam.services.auth.OpenBleamUser

class UpgradeAccountPresenter(
        mView: UpgradeAccountContract.View,
        private val mListener: UpgradeAccountContract.PresenterListener? = null
) : BaseUserPresenter(), UpgradeAccountContract.Presenter {

    init {
        // Hands itself to the view during construction, so the fragment has its presenter as soon
        // as this object exists.
        mView.setPresenter(this)
    }

    override fun goToPresentPage() {
        LOG.i()
        // Does nothing when no listener was given.
        mListener?.goToPresentPage()
    }

    override fun openSalesEmail(context: Context) {
        LOG.i()
        context.composeEmail(arrayOf(context.getString(R.string.upgrade_email)))
    }

    override fun openMoreInfoUrl(context: Context) {
        LOG.i()
        context.openWebUrl(context.getString(R.string.upgrade_more_info_url))
    }

    /**
     * User changes need no presenter work, because the fragment updates its button from its own
     * event subscription.
     */
    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {}

    override fun updateUnauthenticatedUserInformation() {}

    companion object {
        private val LOG: Logger = Adele.getLogger(UpgradeAccountPresenter::class.java.name)
    }
}
