/*
 * Validates the sign-in account. If it is non-empty, the presenter switches the view to its
 * loading state and publishes a DoAuthorizationEvent with the account and optional email on RxBus,
 * so a bus subscriber performs the authorization. The presenter registers itself with its view at
 * construction. The fragment calls start, which forwards the context to BasePresenter, from
 * onResume before any submission.
 */
package com.jalrilio.openbleam.features.auth.signin

import android.content.Context
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.auth.DoAuthorizationEvent
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.utils.openWebUrl
import com.jalrilio.openbleam.services.auth.OpenBleamAuth

class AuthenticationSigninPresenter(private val mView: AuthenticationSigninContract.View):
        BasePresenter(), AuthenticationSigninContract.Presenter {
    companion object {
        private val LOG: Logger = Adele.getLogger(AuthenticationSigninPresenter::class.java.name)
    }

    /**
     * Null until start fetches the singleton.
     */
    private var mOpenBleamAuth: OpenBleamAuth? = null

    init {
        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        super.start(context)
        LOG.i()
        mOpenBleamAuth = OpenBleamAuth.getInstance()
    }

    override fun openNoAccountUrl(context: Context) {
        LOG.i()
        context.openWebUrl(context.getString(R.string.signin_no_account_link))
    }

    override fun signInViaAppAuth(account: String, email: String?) {
        // An invalid form only shows the error; the loading state is not touched.
        if (isFormValid(account)) {
            mView.setLoadingIndicator(true)
            RxBus.publish(DoAuthorizationEvent(account, email))
        }
    }

    private fun isFormValid(account: String?): Boolean {
        LOG.d()
        // Only emptiness is checked. Because the fragment trims first, an account of "  " arrives
        // as "" and fails.
        if (account.isNullOrEmpty()) {
            mView.accountInvalid(mContext.resources.getString(R.string.signin_account_empty))
            return false
        }
        // Removes any earlier error once the account passes.
        mView.clearAccountError()
        return true
    }
}
