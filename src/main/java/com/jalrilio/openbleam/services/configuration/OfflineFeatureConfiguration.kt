package com.jalrilio.openbleam.services.configuration

import com.google.gson.reflect.TypeToken

/**
 * Per-tenant values of the offline feature, under the "offline" key.
 */
object OfflineFeatureConfiguration {

    private const val KEY = "offline"

    fun value(configuration: OpenBleamRemoteConfiguration): List<OfflineFeatureValue>? =
        configuration.value(KEY, object : TypeToken<List<OfflineFeatureValue>>() {}.type)
}
