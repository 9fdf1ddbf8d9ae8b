/*
 * Declares the view and presenter roles for the HTTP server settings screen, plus the preference
 * keys both sides share: the fragment looks preferences up by these keys, and the presenter reads
 * their stored values when it starts.
 */
package com.jalrilio.openbleam.features.dory

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface DoryContract {
    companion object {
        /**
         * Key of the switch that starts and stops the server; the port and API key keys hold text
         * saved by their edit preferences.
         */
        const val SERVER_PREFERENCE_KEY = "pref_key_pref_http_server"
        const val SERVER_PREFERENCE_PORT = "pref_key_pref_http_server_port"
        const val SERVER_CONFIGURATION_API_KEY = "pref_key_pref_http_server_api_key"
    }

    interface View : BaseView<Presenter> {
        fun setHttpServerSummary(isRunning: Boolean)
    }

    interface Presenter : BasePresenterContract {
        var serverPort: Int
        var serverApiKey: String?
        fun getHttpServerHostname(): String
        fun isHttpServerRunning(): Boolean
        fun switchHttpServerStatus(enabled: Boolean)
    }
}
