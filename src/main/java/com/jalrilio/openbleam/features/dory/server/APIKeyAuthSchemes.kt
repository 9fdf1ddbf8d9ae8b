/*
 * Holds the accepted scheme names and matches a header scheme case-insensitively, so "bearer"
 * matches the default "Bearer".
 */
package com.jalrilio.openbleam.features.dory.server

/**
 * API Key authentication schemes.
 */
class APIKeyAuthSchemes(val defaultScheme: String, vararg additionalSchemes: String) {
    val schemes = arrayOf(defaultScheme, *additionalSchemes).toSet()

    val schemesLowerCase = schemes.map { it.toLowerCase() }.toSet()

    fun contains(scheme: String): Boolean {
        return scheme.toLowerCase() in schemesLowerCase
    }
}
