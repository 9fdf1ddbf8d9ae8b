/*
 * Wires an API-key provider into Ktor authentication: the configured header reader gets the
 * Authorization header, a single-token blob under an accepted scheme becomes the key, and the
 * validate function maps it to a principal. A null principal registers a challenge that runs the
 * configured response with the default scheme; otherwise the principal is stored on the context.
 */
@file:JvmName("APIAuthenticationProviderKt")

package com.jalrilio.openbleam.features.dory.server

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.auth.Authentication
import io.ktor.auth.AuthenticationContext
import io.ktor.auth.AuthenticationFailedCause
import io.ktor.auth.AuthenticationPipeline
import io.ktor.auth.parseAuthorizationHeader
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.request.ApplicationRequest
import io.ktor.util.pipeline.PipelineContext

private val apiAuthenticationChallengeKey: Any = "APIKeyAuth"

/**
 * Installs Api Key Authentication mechanism
 */
fun Authentication.Configuration.api(
        name: String? = null,
        configure: APIAuthenticationProvider.Configuration.() -> Unit
) {
    val provider = APIAuthenticationProvider(APIAuthenticationProvider.Configuration(name).apply(configure))
    val schemes = provider.schemes
    val authFun = provider.authenticationFunction

    provider.pipeline.intercept(AuthenticationPipeline.RequestAuthentication) { context ->
        val authorizationHeader = provider.authHeader(call)
        // A missing header, a parameterized header or an unaccepted scheme each give a null key,
        // which is still passed to validate.
        val credentials = APIKeyCredential(authorizationHeader?.getBlob(schemes))

        val principal = authFun(call, credentials)

        val cause = when {
            principal == null -> AuthenticationFailedCause.InvalidCredentials
            else -> null
        }

        if (cause != null) {
            context.apiKeyChallenge(cause, schemes, provider.challengeFunction)
        }

        if (principal != null) {
            context.principal(principal)
        }
    }
    register(provider)
}

// Only a single-token header whose scheme is accepted yields a key
private fun HttpAuthHeader.getBlob(schemes: APIKeyAuthSchemes): String? = when {
    this is HttpAuthHeader.Single && schemes.contains(authScheme) -> blob
    else -> null
}

/**
 * A malformed header makes the parser throw IllegalArgumentException; it is treated as no header
 * instead of failing the call.
 */
internal fun ApplicationRequest.parseAuthorizationHeaderOrNull(): HttpAuthHeader? {
    return try {
        parseAuthorizationHeader()
    } catch (ex: IllegalArgumentException) {
        null
    }
}

private fun AuthenticationContext.apiKeyChallenge(
        cause: AuthenticationFailedCause,
        schemes: APIKeyAuthSchemes,
        challengeFunction: suspend PipelineContext<*, ApplicationCall>.(String) -> Unit
) {
    challenge(apiAuthenticationChallengeKey, cause) { challenge ->
        challengeFunction(schemes.defaultScheme)
        // The challenge is marked complete only if the response function actually set a status.
        if (!challenge.completed && call.response.status() != null) {
            challenge.complete()
        }
    }
}
