/*
 * Runs a receiver lambda at construction to set four nullable options, then build passes them to
 * the settings configuration.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class SettingsFeatureConfigurationBuilder(init: SettingsFeatureConfigurationBuilder.() -> Unit) {

    /**
     * These fields must stay above init, or their null initializers would run after the lambda and
     * erase its values.
     */
    var isPushNotificationEnabled: Boolean? = null
    var tutorialActivityClassName: String? = null
    var aboutActivityClassName: String? = null
    var isDataTransferEnabled: Boolean? = null

    init {
        init()
    }

    fun isPushNotificationEnabled(lambda: () -> Boolean) {
        isPushNotificationEnabled = lambda()
    }

    fun tutorialActivityClassName(lambda: () -> String) {
        tutorialActivityClassName = lambda()
    }

    fun aboutActivityClassName(lambda: () -> String) {
        aboutActivityClassName = lambda()
    }

    fun isDataTransferEnabled(lambda: () -> Boolean) {
        isDataTransferEnabled = lambda()
    }

    /**
     * Arguments are positional and follow constructor order, so about comes before tutorial; unset
     * options arrive as null.
     */
    fun build() = SettingsFeatureConfiguration(
        isPushNotificationEnabled,
        aboutActivityClassName,
        tutorialActivityClassName,
        isDataTransferEnabled
    )
}
