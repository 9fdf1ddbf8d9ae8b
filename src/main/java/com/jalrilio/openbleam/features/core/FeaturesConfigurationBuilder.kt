/*
 * Collects a features configuration from a nested DSL: each section method runs that section's
 * builder, whose init block applies the given lambda, and keeps the result until build() assembles
 * the sections.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class FeaturesConfigurationBuilder {

    /**
     * Each field stays null until its section method is called; a second call to the same method
     * replaces the earlier result.
     */
    private var aboutFeatureConfiguration: AboutFeatureConfiguration? = null
    private var authenticationFeatureConfiguration: AuthenticationFeatureConfiguration? = null
    private var pastScreenFeatureConfiguration: PastScreenFeatureConfiguration? = null
    private var servicebookFeatureConfiguration: ServicebookFeatureConfiguration? = null
    private var settingsFeatureConfiguration: SettingsFeatureConfiguration? = null

    fun about(init: AboutFeatureConfigurationBuilder.() -> Unit) {
        aboutFeatureConfiguration = AboutFeatureConfigurationBuilder(init).build()
    }

    fun authentication(init: AuthenticationFeatureConfigurationBuilder.() -> Unit) {
        authenticationFeatureConfiguration = AuthenticationFeatureConfigurationBuilder(init).build()
    }

    fun pastScreen(init: PastScreenFeatureConfigurationBuilder.() -> Unit) {
        pastScreenFeatureConfiguration = PastScreenFeatureConfigurationBuilder(init).build()
    }

    fun servicebook(init: ServicebookFeatureConfigurationBuilder.() -> Unit) {
        servicebookFeatureConfiguration = ServicebookFeatureConfigurationBuilder(init).build()
    }

    fun settings(init: SettingsFeatureConfigurationBuilder.() -> Unit) {
        settingsFeatureConfiguration = SettingsFeatureConfigurationBuilder(init).build()
    }

    /**
     * Unconfigured sections get a default instance, so featuresConfiguration { about { } } gives
     * the about section from its block plus four default-constructed sections, and no field of the
     * result is null.
     */
    fun build() = FeaturesConfiguration(aboutFeatureConfiguration ?: AboutFeatureConfiguration(),
            authenticationFeatureConfiguration ?: AuthenticationFeatureConfiguration(),
            pastScreenFeatureConfiguration ?: PastScreenFeatureConfiguration(),
            servicebookFeatureConfiguration ?: ServicebookFeatureConfiguration(),
            settingsFeatureConfiguration ?: SettingsFeatureConfiguration())

}
