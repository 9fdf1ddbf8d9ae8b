package com.jalrilio.openbleam.app;

public final class BuildConfig {

    public static final Boolean SIGNIN_ACCOUNT_ENABLED = true;

    public static final Boolean SIGNUP_ENABLED = false;

    public static final Boolean WILLOW_USE_FROM_ASSETS_FOLDER = false;

}
