/*
 * Runs an OpenID Connect authorization-code login, token refresh and logout with AppAuth, and
 * records every result in the shared AuthStateManager. fetchFromIssuer must succeed first. It
 * downloads the issuer's discovery document and builds authorizationRequest, which authorize then
 * opens in a browser activity. The activity result comes back through handleResponse. That method
 * records the result and then exchanges the code for tokens, resets the state after an end-session
 * redirect, or reports cancellation through AuthorizationResponseCallback. Logout has two forms:
 * performLogoutRequest posts the refresh token directly, and endSession opens the provider's
 * end-session page.
 */
package com.jalrilio.openbleam.services.common.auth.identity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.services.common.auth.OpenBleamKeycloak
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import java.io.FileNotFoundException
import java.io.IOException
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.EndSessionResponse
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OpenBleamIdentityAuthorizer(context: Context, private var configurationBuilder: IdentityAuthorizerConfigurationBuilder) {

    private var authService: AuthorizationService
    private var stateManager: AuthStateManager
    /**
     * Set only by a successful fetchFromIssuer; authorize throws
     * UninitializedPropertyAccessException before that.
     */
    private lateinit var authorizationRequest: AuthorizationRequest
    /**
     * Filled by fetchFromIssuer, and endSession prefers it over the configuration saved in the
     * state.
     */
    var authorizationServiceConfiguration: AuthorizationServiceConfiguration? = null

    init {
        authService = AuthorizationService(context)
        stateManager = AuthStateManager.getInstance()
    }

    fun getClientId(): String = configurationBuilder.clientId

    /**
     * An empty string counts the same as having no refresh token.
     */
    fun haveRefreshToken(): Boolean = !stateManager.current.refreshToken.isNullOrEmpty()

    /**
     * Without a configured issuer, the identity provider of the current tenant is used.
     * onRetrieveCallback runs only on success, after authorizationRequest is set; on failure it is
     * never called.
     */
    fun fetchFromIssuer(loginHint: String? = null, onRetrieveCallback: () -> Unit) {
        val issuer = configurationBuilder.issuer ?: OpenBleamKeycloak.getKeycloakBaseUrl()

        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(issuer)
        ) { serviceConfiguration, exception ->
            if (exception != null) {
                // Every failure is logged. Only a FileNotFoundException whose message names the
                // issuer's discovery path also publishes AuthorizerFetchConfigurationFailedEvent,
                // and on any error the callback is never run.
                LOG.e()
                when {
                    exception.cause is FileNotFoundException -> {
                        val cause = exception.cause as FileNotFoundException

                        // The discovery document of the issuer is missing
                        cause.message?.let {
                            if (it.contains("$issuer/.well-known/openid-configuration"))
                                ServiceRxBus.publish(AuthorizerFetchConfigurationFailedEvent())
                        }
                    }
                }
            } else {
                authorizationServiceConfiguration = serviceConfiguration!!
                val clientId = configurationBuilder.clientId
                // endSession reuses the same redirect URI as its post-logout redirect.
                val redirectUri = Uri.parse(configurationBuilder.redirectUriScheme + "://oauth2redirect")
                val authRequestBuilder = AuthorizationRequest.Builder(
                        serviceConfiguration!!,
                        clientId,
                        ResponseTypeValues.CODE,
                        redirectUri
                ).setAdditionalParameters(configurationBuilder.additionalParameters)
                        .setLoginHint(loginHint)
                        .setScope(configurationBuilder.scope)

                authorizationRequest = authRequestBuilder.build()

                onRetrieveCallback()
            }
        }
    }

    fun authorize(activity: Activity, requestCode: Int) {
        LOG.i()
        activity.startActivityForResult(authService.getAuthorizationRequestIntent(authorizationRequest), requestCode)
    }

    fun handleResponse(intent: Intent?, callback: AuthorizationResponseCallback) {

        LOG.i()

        // A null intent does nothing, and the callback is never called.
        intent?.let { intent ->
            val authorizationResponse = AuthorizationResponse.fromIntent(intent)
            val authorizationException = AuthorizationException.fromIntent(intent)
            val endSessionResponse = EndSessionResponse.fromIntent(intent)

            // The authorization result, success or error, is saved before branching, so the state
            // reflects it even when the flow stops here.
            if (authorizationResponse != null || authorizationException != null) {
                stateManager.updateAfterAuthorization(authorizationResponse, authorizationException)
            }

            when {
                // An authorization response wins over an end-session response; when neither is
                // present, the intent is expected to carry an authorization exception, which is
                // passed to canceled.
                authorizationResponse != null -> performTokenRequest(authorizationResponse, callback)
                endSessionResponse != null -> {
                    val currentState = stateManager.current
                    // The replacement keeps the service configuration and any registration but
                    // drops all tokens, which signs the user out locally.
                    val state = AuthState(currentState.authorizationServiceConfiguration!!)

                    if (currentState.lastRegistrationResponse != null) {
                        state.update(currentState.lastRegistrationResponse)
                    }
                    stateManager.replace(state)
                    callback.sessionEnded()
                }
                else -> callback.canceled(authorizationException!!)
            }
        }


    }

    private fun performTokenRequest(authorizationResponse: AuthorizationResponse, callback: AuthorizationResponseCallback) {
        // The state is updated before the callback runs, so code in the callback that reads the
        // state sees the new tokens or the error.
        authService.performTokenRequest(authorizationResponse.createTokenExchangeRequest()) { response, exception ->
            stateManager.updateAfterTokenResponse(response, exception)
            when (response) {
                null -> callback.canceled(exception!!)
                else -> callback.completed(response, authorizationResponse)
            }
        }
    }


    fun refreshAccessToken(callback: AuthorizationResponseCallback) {

        // needsTokenRefresh is AppAuth's check of the access token's expiry, so a still-valid
        // access token leads to canceled.
        val refreshToken = stateManager.current.refreshToken

        // Runs only when a refresh token exists and the state reports that a refresh is needed;
        // otherwise the callback is told the refresh was canceled.
        if (!refreshToken.isNullOrEmpty() && stateManager.current.needsTokenRefresh) {

            authService.performTokenRequest(stateManager.current.createTokenRefreshRequest()
            ) { response, exception ->

                stateManager.updateAfterTokenResponse(response, exception)

                when (response) {
                    null -> callback.canceled(exception!!)
                    else -> {
                        // Only this refresh path hands the new tokens to TokenManager; the code
                        // exchange in performTokenRequest does not.
                        TokenManager.saveAll(response)

                        callback.completed(response)
                    }
                }
            }
        } else {
            callback.canceled(IllegalStateException("No token refresh to perform"))
        }
    }

    /**
     * Forgets every token and configuration of the saved state.
     */
    fun clearState() {
        // Unlike the end-session branch of handleResponse, this also drops the service
        // configuration and registration.
        stateManager.replace(AuthState())
    }

    /**
     * Ends the session at the identity provider without a browser, with the refresh token of the
     * saved state. The request is sent in the background and its outcome only logged.
     */
    fun performLogoutRequest() {
        LOG.i()
        // Without a saved refresh token, no request is sent.
        val refreshToken = stateManager.current.refreshToken ?: return
        val body = FormBody.Builder()
                .add("client_id", getClientId())
                .add("refresh_token", refreshToken)
                .build()
        val request = Request.Builder()
                .url((configurationBuilder.issuer ?: OpenBleamKeycloak.getKeycloakBaseUrl()) + "/protocol/openid-connect/logout")
                .post(body)
                .build()
        // The saved AuthState is not changed here.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = LOG.w(e)

            // The response is closed whatever its status code.
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    fun endSession(context: Context, activity: Activity, requestCode: Int) {
        LOG.i()
        val postLogoutRedirectUri = Uri.parse("${configurationBuilder.redirectUriScheme}://oauth2redirect")
        // Needs the configuration that fetchFromIssuer or the saved state holds; without either
        // this throws.
        val endSessionRequest = EndSessionRequest.Builder(authorizationServiceConfiguration
                ?: stateManager.current.authorizationServiceConfiguration!!,
                stateManager.current.idToken!!, postLogoutRedirectUri)
                .build()
        // When this result is passed to handleResponse, it takes the end-session branch and resets
        // the saved state.
        val endSessionIntent = authService.getEndSessionRequestIntent(endSessionRequest)

        activity.startActivityForResult(endSessionIntent, requestCode)
    }

    companion object {

        const val QUERY_PARAMETER_IDENTITY_PROVIDER_HINT = "kc_idp_hint"
        private val LOG = Adele.getLogger(OpenBleamIdentityAuthorizer::class.java.name)

    }

}
