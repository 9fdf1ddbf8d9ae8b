/*
 * Connects the settings view to one shared DoryServer object, copying the stored port and API key
 * into it at start and starting or stopping it on request. Property reads and writes pass straight
 * through to the server, so the values live there and not in the presenter. User authentication
 * updates are ignored.
 */
package com.jalrilio.openbleam.features.dory

import android.content.Context
import androidx.preference.PreferenceManager
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.dory.server.DoryServer
import com.jalrilio.openbleam.services.auth.OpenBleamUser

class DoryPresenter(mView: DoryContract.View): BaseUserPresenter(), DoryContract.Presenter{
    companion object {
        val LOG: Logger = Adele.getLogger(Companion.toString())
        const val CHANNEL_DORY_ID = ".notification.channel.server"
    }

    private var server = DoryServer

    init {
        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        super.start(context)
        // The port is stored as a string; a missing or non-numeric value, e.g. "abc", becomes
        // 8080.
        val port = PreferenceManager
            .getDefaultSharedPreferences(mContext)
            .getString(DoryContract.SERVER_PREFERENCE_PORT, null)
            ?.toIntOrNull() ?: 8080
        server.port = port
        // Stays null when no API key has been stored.
        server.apiKey = PreferenceManager
            .getDefaultSharedPreferences(mContext)
            .getString(DoryContract.SERVER_CONFIGURATION_API_KEY, null)
        server.initNotifier(mContext)
    }

    override var serverPort: Int
        get() = server.port
        set(value) {
            server.port = value
        }

    override var serverApiKey: String?
        get() = server.apiKey
        set(value) {
            server.apiKey = value
        }

    override fun isHttpServerRunning(): Boolean {
        return server.isStarted
    }

    override fun getHttpServerHostname(): String {
        // Joins host and port, e.g. host h on port 8080 gives "h:8080".
        return "${server.hostname()}:${server.port}"
    }

    override fun switchHttpServerStatus(enabled: Boolean) {
        try {
            if (enabled) {
                // The notifier is set up again before each start, using the context saved by
                // start.
                server.initNotifier(mContext)
                server.start(mContext)
            } else {
                server.stop()
            }
        } catch (exception: Exception) {
            LOG.e(exception)
        }
    }

    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
        // Nothing to do
    }

    override fun updateUnauthenticatedUserInformation() {
        // Nothing to do
    }
}
