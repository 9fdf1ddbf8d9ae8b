/*
 * Runs a receiver lambda at construction to set the foreground colour, then build wraps it in a
 * toolbar configuration.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class ToolbarConfigurationBuilder(init: ToolbarConfigurationBuilder.() -> Unit) {

    var foregroundColor: Int? = null

    init {
        init()
    }

    fun foregroundColor(lambda: () -> Int) {
        foregroundColor = lambda()
    }

    fun build(): ToolbarFeatureConfiguration = ToolbarFeatureConfiguration(
        foregroundColor
    )
}
