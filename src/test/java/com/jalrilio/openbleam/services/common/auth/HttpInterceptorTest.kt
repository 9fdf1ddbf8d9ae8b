package com.jalrilio.openbleam.services.common.auth

import backend.Backend
import com.jalrilio.openbleam.features.auth.BrowserTestBase
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.auth.inputs.MeInput
import org.junit.Assert.assertNotEquals
import org.junit.Test

class HttpInterceptorTest : BrowserTestBase() {

    @Test
    fun a401RefreshesTheTokenAndRetries() {
        signInByLink()
        val signedIn = TokenManager.accessToken()
        Backend.expireAccessTokens()
        var user: OpenBleamUser? = null
        OpenBleamAuth.getInstance().me(MeInput.withAllTrue()).subscribe({ user = it }, {})
        idleUntil { user != null }
        assertNotEquals(signedIn, TokenManager.accessToken())
    }
}
