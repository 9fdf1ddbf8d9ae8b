package com.jalrilio.openbleam.features.core

/**
 * Configuration of the authentication feature.
 *
 * @property isSignupEnabled [Boolean] which allow to flag is signup is available or not. 'false' by default.
 * @property isForgotPasswordEnabled [Boolean] which allow to flag if forgot password is available or not. 'false' by default.
 * @property isSigninAccountEnabled [Boolean] which allow to flag if user must login with account email or username. 'false' by default
 * @property defaultTenant [String] context name.
 * @property termsNCondition [Int] which contains string resources id of terms and condition label.
 * @property resBackgroundImage [Int] which contains drawable resources id of background image.
 * @property resSigninFormImage [Int] which contains drawable resources id of the signin form image.
 * @property toolbar [ToolbarFeatureConfiguration] which allow to change toolbar view.
 * @property userProfilePictureVisible [Boolean] which allow to change userProfilePictureVisible view. true by default
 * @property displayAuthPopUp [Boolean] which allow to load context pop up icon. false by default
 *
 * @see [AuthenticationFeatureConfigurationBuilder]
 */
@OpenBleamFeatureConfigurationDSL
data class AuthenticationFeatureConfiguration(
        var isSignupEnabled: Boolean? = false,
        var isForgotPasswordEnabled: Boolean? = false,
        var isSigninAccountEnabled: Boolean? = false,
        var defaultTenant: String? = null,
        var termsNCondition: Int? = null,
        var resBackgroundImage: Int? = null,
        var resSigninFormImage: Int? = null,
        var toolbar: ToolbarFeatureConfiguration? = null,
        var userProfilePictureVisible: Boolean? = true,
        var displayAuthPopUp: Boolean? = false
)
