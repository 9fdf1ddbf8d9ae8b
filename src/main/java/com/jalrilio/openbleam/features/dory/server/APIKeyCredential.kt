/*
 * Carries the extracted API key, null when none was found.
 */
package com.jalrilio.openbleam.features.dory.server

data class APIKeyCredential(val apiKey: String?)
