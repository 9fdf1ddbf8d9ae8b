/*
 * Past screen settings; toolbar stays null unless a builder sets it.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
data class PastScreenFeatureConfiguration(
        var toolbar: ToolbarFeatureConfiguration? = null
)
