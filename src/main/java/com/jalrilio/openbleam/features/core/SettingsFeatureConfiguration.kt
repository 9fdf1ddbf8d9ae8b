/*
 * Holds the settings feature options: push and data-transfer switches, off by default, and fully
 * qualified class names for the about and tutorial screens.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
data class SettingsFeatureConfiguration internal constructor(
    var isPushNotificationEnabled: Boolean? = false,
    var aboutActivityClassName: String? = "com.jalrilio.openbleam.features.about.AboutActivity",
    var tutorialActivityClassName: String? = "com.jalrilio.openbleam.features.tutorial.TutorialActivity",
    var isDataTransferEnabled: Boolean? = false
)
