package com.jalrilio.openbleam.features.auth.profile

import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderContract
import com.jalrilio.openbleam.features.core.BaseFormView
import com.jalrilio.openbleam.features.core.BasePresenterContract

/**
 * Contract between the profile view and its presenter.
 */
interface ProfileContract {

    /**
     * setUserInformation fills both the name fields and the form that the next submit sends.
     */
    interface View : BaseFormView<Presenter> {
        /**
         * Set user information.
         */
        fun setUserInformation(firstName: String, lastName: String)
    }

    /**
     * setUserHeader has to be called before user data is pushed or changes are saved, since the
     * presenter reads the header presenter then.
     */
    interface Presenter : BasePresenterContract {
        /**
         * Navigate to the change password screen.
         */
        fun openChangePasswordScreen()

        /**
         * Save fields.
         *
         * @param form the entered form
         */
        fun saveChanges(form: ProfileForm)

        /**
         * Set user header presenter.
         */
        fun setUserHeader(userHeaderPresenter: UserHeaderContract.Presenter)
    }
}
