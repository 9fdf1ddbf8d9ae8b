/*
 * Holds ten nullable settings, two String values and eight Int values, each defaulting to null so
 * a caller may supply any subset.
 */
package com.jalrilio.openbleam.features.core

/**
 * As a data class, instances compare by value, and the var properties remain changeable after
 * construction.
 */
@OpenBleamFeatureConfigurationDSL
data class AboutFeatureConfiguration(var resMainImage: Int? = null,
                                     var appVersion: String? = null,
                                     var libVersion: String? = null,
                                     var termsNCondition: Int? = null,
                                     var companyName: Int? = null,
                                     var contactUs: Int? = null,
                                     var website: Int? = null,
                                     var twitter: Int? = null,
                                     var youtube: Int? = null,
                                     var linkedIn: Int? = null)
