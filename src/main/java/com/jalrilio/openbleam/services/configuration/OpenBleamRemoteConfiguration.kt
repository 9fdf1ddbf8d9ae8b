package com.jalrilio.openbleam.services.configuration

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import java.lang.reflect.Type

/**
 * Feature values read through Firebase Remote Config. Until a fetch has been activated, the in-app
 * defaults (res/xml/remote_config_defaults.xml) give them.
 */
class OpenBleamRemoteConfiguration {

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance().apply {
        setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun fetchAndActivate(): Task<Boolean> = remoteConfig.fetchAndActivate()

    /**
     * The JSON value of the key read as the given type; null when it is empty or malformed.
     */
    fun <T> value(key: String, type: Type): T? {
        return try {
            Gson().fromJson<T>(remoteConfig.getString(key), type)
        } catch (e: JsonSyntaxException) {
            LOG.e(e)
            null
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(OpenBleamRemoteConfiguration::class.java.name)
    }
}
