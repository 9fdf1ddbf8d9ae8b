/*
 * Drives the past screen from user state and opens the settings, sign-in and sign-out activities.
 * A null user shows the sign-in prompt. A non-null user updates the header and hides the prompt.
 * Each launch adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.jalrilio.openbleam.features.ui.past_screen

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.SignOutActivity
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.settings.SettingsActivity
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenContract.Presenter
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenContract.View
import com.jalrilio.openbleam.services.auth.OpenBleamUser

class PastScreenPresenter(private val mView: View): BaseUserPresenter(), Presenter {

    companion object {
        private val LOG: Logger = Adele.getLogger(PastScreenPresenter::class.java.name)
    }

    /**
     * The presenter registers with its view at construction, so the view can call back as soon as
     * it exists.
     */
    init { mView.setPresenter(this) }

    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
        mView.updateHeaderUser(user)
        // The prompt is hidden once a user is known, because the header then shows that user.
        mView.setAuthInciterLayoutVisibility(false)
    }

    override fun updateUnauthenticatedUserInformation() {
        mView.setAuthInciterLayoutVisibility(true)
    }

    override fun openSettingsScreen(context: Context) {
        LOG.i()
        val intent = Intent(context, SettingsActivity::class.java)
        // NEW_TASK lets the given context start the activity even when that context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun openAuthScreen(context: Context) {
        LOG.i()
        val intent = Intent(context, AuthenticationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun logout(activity: Activity) {
        LOG.i()
        // The sign-out activity is started from the application context. That context is not an
        // Activity, so the NEW_TASK flag is needed.
        val intent = Intent(activity.applicationContext, SignOutActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.applicationContext.startActivity(intent)
    }

    override fun updateUserInformation(user: OpenBleamUser?) {
        LOG.i()
        // A null user is treated as signed out. For example, a null user leads to
        // setAuthInciterLayoutVisibility(true) only, and the header is left unchanged.
        if ( user == null ) { updateUnauthenticatedUserInformation() }
        else { updateAuthenticatedUserInformation(user) }
    }

}
