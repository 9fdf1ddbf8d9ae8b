package com.jalrilio.openbleam.features.auth

/**
 * Intent extra keys. Changing a value breaks any code reading these extras.
 */
const val EXTRA_ACCOUNT = "account"
const val EXTRA_USERNAME = "username"
const val EXTRA_MAIL = "email"
const val EXTRA_TENANT = "tenant"
