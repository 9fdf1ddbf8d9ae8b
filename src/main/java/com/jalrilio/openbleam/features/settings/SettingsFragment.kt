/*
 * Builds the settings screen from the settings preference XML. Entries are shown or hidden
 * according to the features configuration and to whether offline mode is allowed. Switch changes
 * and clicks are forwarded to the presenter. The presenter is created in the initializer, so it
 * already exists when onCreatePreferences reads the vibration state from it. It is started in
 * onStart with the fragment's context and notified in onDestroy.
 */
package com.jalrilio.openbleam.features.settings

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.ABOUT_PREFERENCE_KEY
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.DATA_PREFERENCE_CATEGORY
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.DATA_TRANSFER_PREFERENCE_KEY
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.NOTIFICATION_PREFERENCE_KEY
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.OFFLINE_MODE_NOT_ENABLE
import com.jalrilio.openbleam.features.settings.SettingsContract.Companion.TUTORIAL_PREFERENCE_KEY

class SettingsFragment : PreferenceFragmentCompat(), SettingsContract.View {

    private lateinit var mPresenter: SettingsContract.Presenter

    /**
     * SettingsPresenter's own init already calls setPresenter with itself, so this second call
     * stores the same instance again.
     */
    init {
        setPresenter(SettingsPresenter(this))
    }

    override fun setPresenter(presenter: SettingsContract.Presenter) {
        mPresenter = presenter
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)
        setupGeneral()
        setupSupport()
    }

    private fun setupGeneral() {
        val notificationPreference = findPreference<SwitchPreferenceCompat>(NOTIFICATION_PREFERENCE_KEY)
        // The preference is hidden when no features configuration or settings are available,
        // because the elvis falls back to false.
        notificationPreference?.isVisible = getFeaturesConfiguration()?.settings?.isPushNotificationEnabled ?: false
        val offlinePreference = findPreference<SwitchPreferenceCompat>("pref_key_pref_offline_file")
        offlinePreference?.isVisible = OfflineFeature.isAllowed()
        val vibrationPreference = findPreference<SwitchPreferenceCompat>("pref_key_pref_vibration")
        // findPreference returns null when the key is missing from the XML, and the safe calls
        // then skip this setup.
        vibrationPreference?.isChecked = mPresenter.isVibrationEnabled()
        vibrationPreference?.setOnPreferenceChangeListener { _: Preference?, newValue: Any ->
            mPresenter.setVibrationSetting(newValue.toString().toBoolean())
            true
        }
    }

    private fun setupSupport() {
        val tutorialPreference = findPreference<androidx.preference.Preference>(TUTORIAL_PREFERENCE_KEY)
        tutorialPreference?.setOnPreferenceClickListener { preference: androidx.preference.Preference ->
            mPresenter.openTutorial()
            // Returning false reports the click as not handled by this listener, which leaves the
            // preference's default click handling free to run.
            false
        }
        val aboutPreference = findPreference<androidx.preference.Preference>(ABOUT_PREFERENCE_KEY)
        aboutPreference?.setOnPreferenceClickListener { preference: androidx.preference.Preference ->
            mPresenter.openAbout()
            false
        }
        val dataTransferCategory = findPreference<androidx.preference.Preference>(DATA_PREFERENCE_CATEGORY)
        dataTransferCategory?.isVisible = getFeaturesConfiguration()?.settings?.isDataTransferEnabled ?: false && OfflineFeature.isAllowed()
        // The data transfer click listener is attached only while its category is visible.
        if (dataTransferCategory?.isVisible == true) {
            val dataTransferPreference = findPreference<androidx.preference.Preference>(DATA_TRANSFER_PREFERENCE_KEY)
            dataTransferPreference?.setOnPreferenceClickListener { preference: androidx.preference.Preference ->
                mPresenter.openDataTransfer()
                false
            }
        }
        val offlineNotEnable = findPreference<androidx.preference.Preference>(OFFLINE_MODE_NOT_ENABLE)
        offlineNotEnable?.isVisible = !OfflineFeature.isAllowed()
        // The entry is shown only as information and cannot be clicked.
        offlineNotEnable?.isEnabled = false
    }


    override fun onStart() {
        super.onStart()
        mPresenter.start(requireContext())
    }

    override fun onResume() {
        super.onResume()
        requireActivity().title = getString(R.string.settings_title)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun navigate(resId: Int) {
        try {
            // Exceptions thrown by navigate, for example for an unknown destination, are caught
            // and do not leave this method.
            findNavController().navigate(resId)
        } catch (e: java.lang.Exception) {
            findNavController()
        }
    }

}
