/*
 * Shows the HTTP server settings as a preference screen and hands every change to a presenter it
 * builds at construction. Tapping the on/off switch does not flip it: the request goes to the
 * presenter, and the switch and its summary are then set from server started and stopped events on
 * the bus. Port and API key edits are pushed into the presenter as they happen, and each summary
 * mirrors its value. onCreatePreferences must run before onStart, since both use the switch
 * preference it looks up.
 */
package com.jalrilio.openbleam.features.dory

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.jalrilio.openbleam.features.dory.server.DoryServerStarted
import com.jalrilio.openbleam.features.dory.server.DoryServerStopped
import com.jalrilio.openbleam.features.event.RxBus
import io.reactivex.disposables.CompositeDisposable

@SuppressLint("CheckResult")
class DoryFragment : PreferenceFragmentCompat(), DoryContract.View {

    private lateinit var httpServerStatusPref: SwitchPreferenceCompat

    private lateinit var mPresenter: DoryContract.Presenter

    private val subscriptions = CompositeDisposable()

    init {
        // The presenter's constructor also calls setPresenter with itself, so both assignments
        // store the same instance.
        setPresenter(DoryPresenter(this))
    }


    override fun setPresenter(presenter: DoryContract.Presenter) {
        mPresenter = presenter
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.dory)
        httpServerStatusPref =
            findPreference(DoryContract.SERVER_PREFERENCE_KEY)!!
        // Initial state before any bus event arrives; onStart reads it again once the presenter
        // has loaded its settings.
        httpServerStatusPref.isChecked = mPresenter.isHttpServerRunning()
        httpServerStatusPref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                val isSelected = newValue.toString().toBoolean()
                mPresenter.switchHttpServerStatus(isSelected)
                // Returning false stops the tap from toggling the switch; it changes only when a
                // start or stop event comes in.
                false
            }

        // The switch and summary follow server start and stop events, whichever side triggered
        // them, from the switch's creation until destroy.
        subscriptions.addAll(
        RxBus.listen(DoryServerStarted::class.java)
            .subscribe {
                httpServerStatusPref.isChecked = true
                setHttpServerSummary(true)
            },
        RxBus.listen(DoryServerStopped::class.java)
            .subscribe {
                httpServerStatusPref.isChecked = false
                setHttpServerSummary(false)
            })
    }

    private fun configureConfiguration() {
        val apiKey = findPreference<EditTextPreference>(DoryContract.SERVER_CONFIGURATION_API_KEY)
        apiKey?.summary = mPresenter.serverApiKey
        apiKey?.setOnPreferenceChangeListener { preference,
                                                newValue ->
            mPresenter.serverApiKey = newValue.toString()
            preference.summary = newValue.toString()
            // Returning true lets the preference save the new text, which the presenter reads back
            // at its next start.
            true
        }

        val port = findPreference<EditTextPreference>(DoryContract.SERVER_PREFERENCE_PORT)
        port?.summary = mPresenter.serverPort.toString()
        port?.setOnPreferenceChangeListener { preference, newValue ->
            mPresenter.serverPort = newValue.toString().toIntOrNull() ?: 8080
            preference.summary = mPresenter.serverPort.toString()
            true
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter loads the stored port and API key here, so the summaries set next show
        // those values.
        mPresenter.start(requireContext())
        configureConfiguration()
        httpServerStatusPref.isChecked = mPresenter.isHttpServerRunning()
        setHttpServerSummary(httpServerStatusPref.isChecked)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(getString(R.string.settings_data_transfer_category_server))
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
        subscriptions.clear()
    }

    override fun navigate(resId: Int) {
        try {
            findNavController().navigate(resId)
        } catch (e: Exception) {
            findNavController()
        }
    }

    override fun setHttpServerSummary(isRunning: Boolean) {
        if(isRunning) {
            httpServerStatusPref.summary = getString(
                R.string.settings_data_transfer_http_on_summary,
                mPresenter.getHttpServerHostname()
            )
        } else {
            httpServerStatusPref.setSummary(R.string.settings_data_transfer_http_summary)
        }
    }
}
