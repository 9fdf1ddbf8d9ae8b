/*
 * Runs a receiver lambda at construction to set the report name; build copies it into a
 * configuration.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class ServicebookFeatureConfigurationBuilder(init: ServicebookFeatureConfigurationBuilder.() -> Unit) {

    var formReportName: String? = null

    init {
        init()
    }

    fun formReportName(lambda: () -> String) {
        formReportName = lambda()
    }

    /**
     * An unset name arrives as null rather than the constructor default.
     */
    fun build(): ServicebookFeatureConfiguration = ServicebookFeatureConfiguration(
        formReportName
    )
}
