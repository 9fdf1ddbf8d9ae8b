/*
 * Carries the account and optional email that start authorization.
 */
package com.jalrilio.openbleam.features.auth

class DoAuthorizationEvent(val account: String, val email: String?)
