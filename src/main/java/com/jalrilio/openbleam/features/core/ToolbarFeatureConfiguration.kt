/*
 * Holds the toolbar foreground colour, null when none was set.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
data class ToolbarFeatureConfiguration internal constructor(
    var foregroundColor: Int? = null
)
