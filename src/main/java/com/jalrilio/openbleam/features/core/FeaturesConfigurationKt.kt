/*
 * Builds feature configurations through the DSL and saves or reads them in the shared preferences
 * from OpenBleamServices under one fixed key; building stores nothing, so a configuration must go
 * through save before it can be read back.
 */
@file:JvmName("FeaturesConfigurationKt")

package com.jalrilio.openbleam.features.core

import com.jalrilio.openbleam.features.utils.SharedPreferencesUtils
import com.jalrilio.openbleam.services.common.OpenBleamServices

private const val key = "FEATURE_PREFERENCES"

fun featuresConfiguration(setup: FeaturesConfigurationBuilder.() -> Unit): FeaturesConfiguration {
    val builder = FeaturesConfigurationBuilder()
    builder.setup()
    return builder.build()
}

/**
 * The getter is renamed because its default JVM name, getFeaturesConfiguration, would clash with
 * the function below.
 */
val featuresConfiguration: FeaturesConfiguration?
    @JvmName("getSavedFeaturesConfiguration") get() = getFeaturesConfiguration()

fun getFeaturesConfiguration(): FeaturesConfiguration {
    val sharedPreferences = OpenBleamServices.getSharedPreferences()
    return SharedPreferencesUtils(sharedPreferences).getObject(key, FeaturesConfiguration::class.java)
}

fun save(configuration: FeaturesConfiguration) {
    val sharedPreferences = OpenBleamServices.getSharedPreferences()
    SharedPreferencesUtils(sharedPreferences).putObject(key, configuration)
}
