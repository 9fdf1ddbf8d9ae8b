package com.jalrilio.openbleam.services.configuration

import com.google.gson.reflect.TypeToken

/**
 * Per-tenant values of the forms feature, under the "forest" key.
 */
object ForestFeatureConfiguration {

    private const val KEY = "forest"

    fun value(configuration: OpenBleamRemoteConfiguration): List<ForestFeatureValue>? =
        configuration.value(KEY, object : TypeToken<List<ForestFeatureValue>>() {}.type)
}
