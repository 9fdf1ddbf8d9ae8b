/*
 * Builds the app's feature configuration with a DSL and saves it, then starts a remote
 * configuration fetch. The about-screen text and links are string resource ids, the sign-up and
 * sign-in switches come from BuildConfig, and data transfer is turned on.
 */
package com.jalrilio.openbleam.app

import com.jalrilio.openbleam.features.core.featuresConfiguration
import com.jalrilio.openbleam.features.core.save
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.www.reader.R

object OpenBleamFeaturesConfiguration {

    fun load() {
        featuresConfiguration {
            about {
                appVersion = "3.42.0"
                termsNCondition = R.string.about_terms_privacy_message_and_link
                companyName = R.string.company_name
                contactUs = R.string.about_contact_us_email
                website = R.string.about_web_site_url
                twitter = R.string.about_twitter_url
                linkedIn = R.string.about_linkedin_url
                youtube = R.string.about_youtube_url
            }
            authentication {
                // Both flags come from the build, so each build variant can enable or hide sign-up
                // and account sign-in without code changes.
                isSignupEnabled = BuildConfig.SIGNUP_ENABLED
                isSigninAccountEnabled = BuildConfig.SIGNIN_ACCOUNT_ENABLED
                termsNCondition = R.string.about_terms_privacy_message_and_link
            }
            settings {
                isDataTransferEnabled = true
            }
        }.let(::save)
        // The local configuration is saved before this fetch starts, so it is in place however the
        // fetch ends.
        OpenBleamRemoteConfiguration().fetchAndActivate()
    }
}
