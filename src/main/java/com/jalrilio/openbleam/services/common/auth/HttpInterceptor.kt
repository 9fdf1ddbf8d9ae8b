package com.jalrilio.openbleam.services.common.auth

import android.content.Context

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.exception.HttpStatus

import java.io.IOException

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds the X-Application header and, when a token exists, a Bearer token to every request. On a
 * 401 it may refresh the credentials and retry once.
 */
class HttpInterceptor(val context: Context) : Interceptor {

    companion object {
        private val LOG: Logger = Adele.getLogger(javaClass.name)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        LOG.d()

        val requestBuilder = chain.request().newBuilder()
        val applicationId = OpenBleamServices.getApplicationId()
        requestBuilder.header("X-Application", applicationId.toString())
        val accessToken = TokenManager.accessToken()

        if (!accessToken.isNullOrEmpty()) setAuthHeader(requestBuilder, accessToken)

        val response = chain.proceed(requestBuilder.build())
        //If unauthorized
        if (response.code == HttpStatus.Unauthorized.code) {
            // Class-wide lock, so concurrent 401s refresh only once. Threads that wait here find a
            // changed token and go straight to the retry.
            synchronized(HttpInterceptor::class.java) {
                /*
                 * First case: when concurrent requests fail, the token is updated
                 * so we don't need to call refresh token anymore.
                 */
                val newAccessToken = TokenManager.accessToken()
                // Refresh only if the stored token is still the one this request sent.
                if (newAccessToken != null && newAccessToken == accessToken) { // Second case: check is access token is null, in normal conditions this wouldn't happen but just for safety.
                    var res = false
                    // Blocks the OkHttp thread until the suspend refresh returns.
                    runBlocking {
                        res = TokenManager.suspendProcessRefreshCredentials()
                    }
                    if (!res) TokenManager.askForLogout(OpenBleamServices.sAppContext)
                }
                // Retry the request with the new access token
                if (TokenManager.accessToken() != null) {
                    response.close()
                    setAuthHeader(requestBuilder, TokenManager.accessToken())
                    return chain.proceed(requestBuilder.build())
                }
            }
        }
        return response
    }

    /**
     * A null token leaves the builder unchanged.
     */
    private fun setAuthHeader(builder: Request.Builder, accessToken: String?) {
        if (accessToken != null) {
            builder.header("Authorization", String.format("Bearer %s", accessToken))
        }
    }
}
