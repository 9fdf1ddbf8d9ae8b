/*
 * Extends the base presenter with the signed-in user: start reads the current user from
 * OpenBleamAuth, caches it in mCurrentUser and calls exactly one of the two abstract hooks so a
 * subclass can update its view.
 */
package com.jalrilio.openbleam.features.core

import android.content.Context

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser

abstract class BaseUserPresenter : BasePresenter() {

    companion object {
        private val LOG: Logger = Adele.getLogger(BaseUserPresenter::class.java.name)
    }

    protected var mCurrentUser: OpenBleamUser? = null

    override fun start(context: Context) {
        // Runs first so mContext is set before either hook runs.
        super.start(context)

        LOG.i()

        // Read again on every start, so a sign-in or sign-out since the last start is seen.
        mCurrentUser = OpenBleamAuth.getInstance().currentUser
        if (mCurrentUser != null) {
            updateAuthenticatedUserInformation(mCurrentUser!!)
        } else {
            updateUnauthenticatedUserInformation()
        }
    }

    /**
     * Update view with user's information for an authenticated user.
     */
    abstract fun updateAuthenticatedUserInformation(user: OpenBleamUser)

    /**
     * Update view for an unauthenticated user.
     */
    abstract fun updateUnauthenticatedUserInformation()
}
