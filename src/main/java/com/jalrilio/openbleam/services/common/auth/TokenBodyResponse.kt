package com.jalrilio.openbleam.services.common.auth

/**
 * Register response class
 */
data class TokenBodyResponse(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Long
)
