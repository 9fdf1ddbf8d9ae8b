/*
 * Builds the past screen section: the constructor runs the caller's block, so build() only wraps
 * whatever toolbar that block set.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class PastScreenFeatureConfigurationBuilder(init: PastScreenFeatureConfigurationBuilder.() -> Unit) {

    var toolbar: ToolbarFeatureConfiguration? = null

    init {
        this.init()
    }

    fun toolbar(init: ToolbarConfigurationBuilder.() -> Unit) {
        toolbar = ToolbarConfigurationBuilder(init).build()
    }

    /**
     * Unlike top-level sections, a missing toolbar stays null.
     */
    fun build(): PastScreenFeatureConfiguration = PastScreenFeatureConfiguration(toolbar)
}
