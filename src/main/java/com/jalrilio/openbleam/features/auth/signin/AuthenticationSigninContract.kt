package com.jalrilio.openbleam.features.auth.signin

import android.content.Context
import com.jalrilio.openbleam.features.core.BaseFormView
import com.jalrilio.openbleam.features.core.BasePresenterContract

/**
 * Contract of the form to sign in with Bleam.
 */
interface AuthenticationSigninContract {

    /**
     * View of the signin form.
     */
    interface View: BaseFormView<Presenter> {

        /**
         * Shows the given message as the error for the account field.
         */
        fun accountInvalid(message: String)
        fun clearAccountError()
        fun onNoAccountClick()
    }

    /**
     * Presenter of the signin form.
     */
    interface Presenter: BasePresenterContract {

        /**
         * Both the account and the email are passed in as strings.
         */
        fun signInViaAppAuth(account: String, email: String?)
        fun openNoAccountUrl(context: Context)
    }
}
