/*
 * Holds the optional settings for each feature; the fields are nullable and mutable, but the
 * builder fills every one.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
data class FeaturesConfiguration(
        var about: AboutFeatureConfiguration? = null,
        var authentication: AuthenticationFeatureConfiguration? = null,
        var pastScreen: PastScreenFeatureConfiguration? = null,
        var servicebook: ServicebookFeatureConfiguration? = null,
        var settings: SettingsFeatureConfiguration? = null
)
