/*
 * Holds the form report name, constructed only within this module.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
data class ServicebookFeatureConfiguration internal constructor(
    var formReportName: String? = "report:jalrilio-form.pdf"
)
