package com.jalrilio.openbleam.features.dory.server

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.auth.AuthenticationProvider
import io.ktor.auth.Principal
import io.ktor.auth.UnauthorizedResponse
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

/**
 * Copies the configuration's values once, so changing the Configuration after the provider is
 * built has no effect.
 */
class APIAuthenticationProvider(config: Configuration) : AuthenticationProvider(config) {
    internal val schemes = config.schemes

    internal val authHeader: (ApplicationCall) -> HttpAuthHeader? = config.authHeader

    internal val authenticationFunction: suspend ApplicationCall.(APIKeyCredential) -> Principal? =
            config.authenticationFunction

    internal val challengeFunction = config.challenge

    class Configuration(name: String?) : AuthenticationProvider.Configuration(name) {
        /**
         * Only "Bearer" is accepted unless authSchemes is called.
         */
        internal var schemes = APIKeyAuthSchemes(defaultScheme = "Bearer")

        /**
         * A malformed Authorization header yields null instead of an exception, so the request
         * still reaches validation, with no key.
         */
        internal var authHeader: (ApplicationCall) -> HttpAuthHeader? = { call ->
            call.request.parseAuthorizationHeaderOrNull()
        }

        /**
         * Fails every request until validate replaces it.
         */
        internal var authenticationFunction: suspend ApplicationCall.(APIKeyCredential) -> Principal? = {
            throw NotImplementedError("API auth validate function is not specified. Use api { validate { ... } } to fix.")
        }

        /**
         * The default response is 401 with a challenge naming only the default scheme, with no
         * parameters.
         */
        internal var challenge: suspend PipelineContext<*, ApplicationCall>.(defaultScheme: String) -> Unit = { defaultScheme ->
            call.respond(UnauthorizedResponse(HttpAuthHeader.Parameterized(defaultScheme, emptyMap())))
        }

        /**
         * Set the list schemes accepted by Api authentication and the default one.
         */
        fun authSchemes(defaultScheme: String = "Bearer", vararg additionalSchemes: String) {
            // Replaces rather than extends the accepted schemes, and the default scheme is always
            // included.
            schemes = APIKeyAuthSchemes(defaultScheme, *additionalSchemes)
        }

        /**
         * Sets a custom authorization header provider if you need to extract Api token from custom header
         */
        fun authHeader(block: (ApplicationCall) -> HttpAuthHeader?) {
            authHeader = block
        }

        /**
         * Sets a validation function that will check given [APIKeyCredential] instance and return [Principal],
         * or null if credential does not correspond to an authenticated principal.
         */
        fun validate(body: suspend ApplicationCall.(APIKeyCredential) -> Principal?) {
            authenticationFunction = body
        }

        /**
         * Sets a response to send if authentication failed.
         */
        fun challenge(block: suspend PipelineContext<*, ApplicationCall>.(defaultScheme: String) -> Unit) {
            challenge = block
        }
    }
}
