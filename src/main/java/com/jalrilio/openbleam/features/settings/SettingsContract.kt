/*
 * Declares the preference keys and the View/Presenter pair that connect SettingsFragment to
 * SettingsPresenter.
 */
package com.jalrilio.openbleam.features.settings

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface SettingsContract {

    companion object {
        /**
         * Each key is looked up in the settings preference XML, so it must match a key declared
         * there or the lookup yields null.
         */
        const val NOTIFICATION_PREFERENCE_KEY = "pref_key_pref_notification"
        const val TUTORIAL_PREFERENCE_KEY = "pref_key_pref_tutorial"
        const val DATA_PREFERENCE_CATEGORY = "pref_key_category_data"
        const val DATA_TRANSFER_PREFERENCE_KEY = "pref_key_pref_data_transfer"
        /**
         * Key of a disabled entry that is shown only when offline mode is not allowed.
         */
        const val OFFLINE_MODE_NOT_ENABLE = "pref_key_pref_offline_not_enabled"
        const val ABOUT_PREFERENCE_KEY = "pref_key_pref_about"
    }

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenterContract {
        fun isVibrationEnabled(): Boolean
        fun setVibrationSetting(enabled: Boolean)
        fun openTutorial()
        fun openDataTransfer()
        fun openAbout()
    }
}
