package com.jalrilio.openbleam.services.common.auth.identity

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

/**
 * Receives the outcome of an authorization, a token refresh or an end of session.
 */
interface AuthorizationResponseCallback {
    fun completed(tokenResponse: TokenResponse, authorizationResponse: AuthorizationResponse? = null)
    fun canceled(ex: Exception)
    fun sessionEnded()
}
