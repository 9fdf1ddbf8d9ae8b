/*
 * Keeps the access token in preferences and mirrors it into a WebView cookie, and runs refresh and
 * logout through one swappable identity authorizer. A refresh goes from processRefreshCredentials
 * to identityAuthorizer.refreshAccessToken. On completion, saveAll stores the token and cookie
 * before the caller's callback runs. The suspend variant turns that callback into a Boolean behind
 * a mutex. clearAll wipes preferences, session cookies and authorizer state, then replaces
 * identityAuthorizer, so callers should read the field again rather than keep an old reference.
 */
package com.jalrilio.openbleam.services.common.auth

import android.app.Activity
import android.content.Context

import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.identity.AuthStateManager
import com.jalrilio.openbleam.services.common.auth.identity.AuthorizationResponseCallback
import com.jalrilio.openbleam.services.common.auth.identity.IdentityAuthorizerConfigurationBuilder
import com.jalrilio.openbleam.services.common.auth.identity.OpenBleamIdentityAuthorizer
import com.jalrilio.openbleam.services.common.event.ServiceRxBus

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

import okhttp3.HttpUrl.Companion.toHttpUrl

object TokenManager {

    /**
     * Built when the object is first initialised, which reads OpenBleamServices.sAppContext;
     * recreateIdentityAuthorizer reassigns it after clearAll.
     */
    var identityAuthorizer: OpenBleamIdentityAuthorizer = createIdentityAuthorizer()
    private val mutex = Mutex()
    /**
     * Set only inside the mutex and reset to null there after its await finishes.
     */
    private var refreshTokenDeferred: Deferred<Boolean>? = null

    const val AUTH_COOKIE_NAME = "auth-jalrilio"

    /**
     * Null when nothing has been saved or after clearAll removed the key.
     */
    fun accessToken() = OpenBleamServices.getPreference("accessToken", null as String?)
    /**
     * Epoch milliseconds from AppAuth's expiration time, 0 if unset; e.g. expiry 100000 ms ahead
     * gives refreshDelay 80000, while an unset value gives a large negative delay.
     */
    private fun expireAt() = OpenBleamServices.getPreference("expiresTime", 0L)
    /**
     * Uses the stored endpoint, otherwise fetches one for the current tenant; saveAll calls this
     * twice.
     */
    private fun serverEndpoint() = OpenBleamServices.getServerEndpoint() ?: OpenBleamServices.fetchServerEndpoint(OpenBleamServices.getTenant())
    fun haveRefreshToken() = synchronized(TokenManager::class.java) { identityAuthorizer.haveRefreshToken() }
    fun refreshToken() = AuthStateManager.getInstance().current.refreshToken

    // Refresh once 80% of the remaining token lifetime has elapsed
    fun refreshDelay() = ((expireAt() - System.currentTimeMillis()) * 0.8).toLong()

    fun saveAll(tokenResponse: TokenResponse) {
        LOG.i("Saving access token")
        OpenBleamServices.savePreference("accessToken", tokenResponse.accessToken)
        // A response without an expiration time leaves the previously stored expiresTime in place.
        tokenResponse.accessTokenExpirationTime?.let {
            OpenBleamServices.savePreference("expiresTime", it)
        }

        val cookieManager = android.webkit.CookieManager.getInstance()
        // The cookie value is the token just saved, read back through accessToken(). The domain is
        // the endpoint's host, and toHttpUrl throws on a malformed endpoint.
        val trackingCookie = String.format(
            "%s=%s; Domain=%s;",
            AUTH_COOKIE_NAME,
            accessToken(),
            serverEndpoint().toHttpUrl().host
        )
        cookieManager.setCookie(serverEndpoint(), trackingCookie)
        // Flush writes the cookie to persistent storage instead of waiting for the WebView's own
        // sync.
        cookieManager.flush()
    }

    /**
     * Saves tokens refreshed outside AppAuth: the saved state takes them as a refresh response, so
     * it keeps the new refresh token. expiresIn is in seconds.
     */
    fun saveAll(accessToken: String, refreshToken: String, expiresIn: Long) {
        // AppAuth's TokenResponse.Builder needs a request, so a refresh request is built from the
        // current state to carry the new tokens.
        val tokenResponse = TokenResponse.Builder(AuthStateManager.getInstance().current.createTokenRefreshRequest())
            .setTokenType(TokenResponse.TOKEN_TYPE_BEARER)
            .setAccessToken(accessToken)
            .setRefreshToken(refreshToken)
            .setAccessTokenExpiresIn(expiresIn)
            .build()
        // AuthState is updated first so the new refresh token is kept there; saveAll then writes
        // the preferences and the cookie.
        AuthStateManager.getInstance().updateAfterTokenResponse(tokenResponse, null)
        saveAll(tokenResponse)
    }

    fun clearAll() {
        LOG.i("Clear all access token")
        OpenBleamServices.removePreference("accessToken")
        OpenBleamServices.removePreference("expiresTime")

        val cookieManager = android.webkit.CookieManager.getInstance()
        // Removes every session cookie, not only the auth cookie; the null argument means no
        // completion callback.
        cookieManager.removeSessionCookies(null)
        cookieManager.flush()

        // State is cleared on the old authorizer before it is discarded, so the new one starts
        // empty.
        identityAuthorizer.clearState()

        recreateIdentityAuthorizer()
    }

    fun processRefreshCredentials(callback: AuthorizationResponseCallback) {
        LOG.i("Process refresh credentials")
        identityAuthorizer.refreshAccessToken(
            object : AuthorizationResponseCallback {

                override fun canceled(ex: Exception) {
                    callback.canceled(ex)
                }

                override fun completed(
                    tokenResponse: TokenResponse,
                    authorizationResponse: AuthorizationResponse?
                ) {
                    // Stored before forwarding, so the caller's callback already sees the new
                    // token through accessToken().
                    saveAll(tokenResponse)
                    callback.completed(tokenResponse, authorizationResponse)
                }

                override fun sessionEnded() {
                    callback.sessionEnded()
                }
            })
    }

    // Concurrent callers share a single pending refresh
    suspend fun suspendProcessRefreshCredentials(): Boolean = mutex.withLock {
        if (refreshTokenDeferred == null) {
            // GlobalScope keeps the refresh alive even if the awaiting caller is cancelled.
            refreshTokenDeferred = GlobalScope.async { suspendProcessRefreshCredentialsInternal() }
        }
        val res = refreshTokenDeferred!!.await()
        // Reset while still holding the lock, so whichever caller gets the lock next starts a
        // fresh refresh.
        refreshTokenDeferred = null
        res
    }

    /**
     * Resumes with true only on completion; cancellation and an ended session both resume with
     * false.
     */
    suspend fun suspendProcessRefreshCredentialsInternal(): Boolean =
        suspendCoroutine { continuation ->
            LOG.i("Suspend process refresh credentials")
            return@suspendCoroutine processRefreshCredentials(object :
                AuthorizationResponseCallback {

                override fun completed(
                    tokenResponse: TokenResponse,
                    authorizationResponse: AuthorizationResponse?
                ) {
                    continuation.resume(true)
                }

                override fun canceled(ex: Exception) {
                    continuation.resume(false)
                }

                override fun sessionEnded() {
                    continuation.resume(false)
                }
            })
        }

    fun askForLogout(context: Context, activity: Activity? = null) {
        LOG.i("Ask for logout")
        // With no activity, the logout request is sent and the logout event published right away.
        // With an activity, endSession is tagged with LOGOUT_REQUEST_CODE.
        if (activity == null) {
            identityAuthorizer.performLogoutRequest()
            ServiceRxBus.publish(OnKeycloakLogoutEvent())
        } else {
            identityAuthorizer.endSession(context, activity, LOGOUT_REQUEST_CODE)
        }
    }

    private fun createIdentityAuthorizer(): OpenBleamIdentityAuthorizer {
        return OpenBleamIdentityAuthorizer(
            OpenBleamServices.sAppContext,
            IdentityAuthorizerConfigurationBuilder.create {
                // defaultClientId is evaluated each time an authorizer is created.
                setClientId(defaultClientId)
            }
        )
    }

    val defaultClientId: String
        get() = OpenBleamKeycloak.clientId(OpenBleamServices.sAppContext)

    private fun recreateIdentityAuthorizer() {
        identityAuthorizer = createIdentityAuthorizer()
    }
}
