/*
 * Defines the contract between the past screen's view and its presenter. The view shows or hides
 * the sign-in prompt and refreshes the user header. The presenter opens other screens and turns
 * user updates into those view calls.
 */
package com.jalrilio.openbleam.features.ui.past_screen

import android.app.Activity
import android.content.Context

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView
import com.jalrilio.openbleam.services.auth.OpenBleamUser

interface PastScreenContract {

    interface View : BaseView<Presenter> {

        fun setAuthInciterLayoutVisibility(visible: Boolean)

        fun updateHeaderUser(user: OpenBleamUser)

    }

    interface Presenter : BasePresenterContract {

        fun openAuthScreen(context: Context)
        fun openSettingsScreen(context: Context)
        fun logout(activity: Activity)
        fun updateUserInformation(user: OpenBleamUser?)

    }

}
