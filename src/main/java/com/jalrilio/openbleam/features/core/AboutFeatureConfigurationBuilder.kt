/*
 * Gathers the same ten settings through a receiver lambda that runs inside the constructor, then
 * copies them into an AboutFeatureConfiguration with build(). Within the lambda a caller may
 * assign the properties or call the same-named functions, and any setting left untouched reaches
 * the result as null.
 */
package com.jalrilio.openbleam.features.core

@OpenBleamFeatureConfigurationDSL
class AboutFeatureConfigurationBuilder(init: AboutFeatureConfigurationBuilder.() -> Unit) {

    var resMainImage: Int? = null
    var appVersion: String? = null
    var libVersion: String? = null
    var termsNCondition: Int? = null
    var companyName: Int? = null
    var contactUs: Int? = null
    var website: Int? = null
    var twitter: Int? = null
    var youtube: Int? = null
    var linkedIn: Int? = null

    /**
     * This block follows the property declarations because Kotlin runs initializers in textual
     * order; if it came first, the null defaults would then overwrite what the lambda assigned.
     */
    init {
        init()
    }

    /**
     * Each setter runs its lambda once, immediately, and stores the result; calling it again
     * replaces the earlier value.
     */
    fun resMainImage(lambda: () -> Int?) {
        resMainImage = lambda()
    }

    fun appVersion(lambda: () -> String?) {
        appVersion = lambda()
    }

    fun libVersion(lambda: () -> String?) {
        libVersion = lambda()
    }

    fun termsNCondition(lambda: () -> Int?) {
        termsNCondition = lambda()
    }

    fun companyName(lambda: () -> Int?) {
        companyName = lambda()
    }

    fun contactUs(lambda: () -> Int?) {
        contactUs = lambda()
    }

    fun website(lambda: () -> Int?) {
        website = lambda()
    }

    fun twitter(lambda: () -> Int?) {
        twitter = lambda()
    }

    fun youtube(lambda: () -> Int?) {
        youtube = lambda()
    }

    fun linkedIn(lambda: () -> Int?) {
        linkedIn = lambda()
    }

    /**
     * Copies the current values into a new configuration, so later changes to the builder do not
     * alter an instance already built.
     */
    fun build() = AboutFeatureConfiguration(resMainImage = resMainImage,
                                            appVersion = appVersion,
                                            libVersion = libVersion,
                                            termsNCondition = termsNCondition,
                                            companyName = companyName,
                                            contactUs = contactUs,
                                            website = website,
                                            twitter = twitter,
                                            youtube = youtube,
                                            linkedIn = linkedIn)
}
