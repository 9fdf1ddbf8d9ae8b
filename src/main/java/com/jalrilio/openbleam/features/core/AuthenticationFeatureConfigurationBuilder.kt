package com.jalrilio.openbleam.features.core

/**
 * The [AuthenticationFeatureConfiguration] builder.
 *
 * @property isSignupEnabled [Boolean] which allow to flag is signup is available or not.
 * @property isForgotPasswordEnabled [Boolean] which allow to flag if forgot password is available or not.
 * @property isSigninAccountEnabled [Boolean] which allow to flag if user must login with account email or username.
 * @property defaultTenant [String] context name.
 * @property termsNCondition [Int] which contains string resources id of terms and condition label.
 * @property resBackgroundImage [Int] which contains drawable resources id of background image.
 * @property resSigninFormImage [Int] which contains drawable resources id of the signin form image.
 * @property toolbar [ToolbarFeatureConfiguration] which allow to change toolbar view.
 * @property userProfilePictureVisible [Boolean] which allow to hide or display profile picture.
 * @property displayAuthPopUp [Boolean] which allow to load context pop up icon.
 *
 * @see [AuthenticationFeatureConfiguration]
 */
@OpenBleamFeatureConfigurationDSL
class AuthenticationFeatureConfigurationBuilder(init: AuthenticationFeatureConfigurationBuilder.() -> Unit) {
    /**
     * Every field starts null, not at the data class defaults. build() passes all of them on, so
     * an unset flag reaches the configuration as null rather than false or true.
     */
    var isSignupEnabled: Boolean? = null
    var isForgotPasswordEnabled: Boolean? = null
    var isSigninAccountEnabled: Boolean? = null
    var defaultTenant: String? = null
    var termsNCondition: Int? = null
    var resBackgroundImage: Int? = null
    var resSigninFormImage: Int? = null
    var toolbar: ToolbarFeatureConfiguration? = null
    var userProfilePictureVisible: Boolean? = null
    var displayAuthPopUp: Boolean? = null

    /**
     * Runs after the property initializers above, so values set by the DSL lambda are not reset to
     * null.
     */
    init {
        this.init()
    }

    /**
     * Each infix setter calls its lambda once, right away. A later call replaces the earlier
     * value.
     */
    infix fun isSignupEnabled(lambda: () -> Boolean) {
        isSignupEnabled = lambda()
    }

    infix fun isForgotPasswordEnabled(lambda: () -> Boolean) {
        isForgotPasswordEnabled = lambda()
    }

    infix fun isSigninAccountEnabled(lambda: () -> Boolean) {
        isSigninAccountEnabled = lambda()
    }

    infix fun defaultTenant(lambda: () -> String) {
        defaultTenant = lambda()
    }

    infix fun termsNCondition(lambda: () -> Int) {
        termsNCondition = lambda()
    }

    infix fun resBackgroundImage(lambda: () -> Int) {
        resBackgroundImage = lambda()
    }

    infix fun resSigninFormImage(lambda: () -> Int) {
        resSigninFormImage = lambda()
    }

    /**
     * The toolbar is built at once, and a second call replaces the whole toolbar configuration
     * rather than merging into it.
     */
    infix fun toolbar(init: ToolbarConfigurationBuilder.() -> Unit) {
        toolbar = ToolbarConfigurationBuilder(init).build()
    }

    infix fun userProfilePictureVisible(lambda: () -> Boolean) {
        userProfilePictureVisible = lambda()
    }

    infix fun displayAuthPopUp(lambda: () -> Boolean) {
        displayAuthPopUp = lambda()
    }

    /**
     * Arguments are positional, so their order must follow the constructor's parameter order.
     */
    fun build() = AuthenticationFeatureConfiguration(
            isSignupEnabled,
            isForgotPasswordEnabled,
            isSigninAccountEnabled,
            defaultTenant,
            termsNCondition,
            resBackgroundImage,
            resSigninFormImage,
            toolbar,
            userProfilePictureVisible,
            displayAuthPopUp
    )
}
