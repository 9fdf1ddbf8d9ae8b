/*
 * Checks that a request made with an expired access token is answered with a 401, that the token
 * is refreshed, and that the request is retried. The test signs in through the browser flow of
 * BrowserTestBase, then makes the token expire on both sides.
 */
package com.jalrilio.openbleam.services.common.auth

import backend.Backend
import com.jalrilio.openbleam.features.auth.BrowserTestBase
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.auth.inputs.MeInput
import com.jalrilio.openbleam.services.common.auth.identity.AuthStateManager
import org.junit.Assert.assertNotEquals
import org.junit.Test

class HttpInterceptorTest : BrowserTestBase() {

    @Test
    fun a401RefreshesTheTokenAndRetries() {
        signInByLink()
        val signedIn = TokenManager.accessToken()
        // The token's lifetime has passed, for the backend and for the app's saved state.
        Backend.expireAccessTokens()
        // Marking the saved state as needing a refresh makes the app's copy agree with the
        // backend's expiry.
        AuthStateManager.getInstance().current.needsTokenRefresh = true
        var user: OpenBleamUser? = null
        // The error callback is empty and never sets user, so only a successful answer ends the
        // wait.
        OpenBleamAuth.getInstance().me(MeInput.withAllTrue()).subscribe({ user = it }, {})
        idleUntil { user != null }
        // A different token proves that a refresh took place before the retried call succeeded.
        assertNotEquals(signedIn, TokenManager.accessToken())
    }
}
