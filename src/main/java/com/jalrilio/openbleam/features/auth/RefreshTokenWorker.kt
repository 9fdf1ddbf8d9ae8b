/*
 * Keeps a Keycloak session alive in the background by exchanging the stored refresh token for new
 * tokens at the token endpoint, using a WorkManager job. manageRefreshWorker cancels every job
 * with the shared tag, then schedules one job if TokenManager holds a refresh token. Each
 * successful run saves the new tokens, copies the access token into a WebView cookie and schedules
 * the next run itself. A 400 reply instead ends the session at the logout endpoint and publishes
 * OnKeycloakLogoutEvent.
 */
package com.jalrilio.openbleam.features.auth

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.OnKeycloakLogoutEvent
import com.jalrilio.openbleam.services.common.auth.OpenBleamKeycloak
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.common.exception.HttpStatus
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class RefreshTokenWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {

        /**
         * Every job from start carries this tag, so a single cancelAllWorkByTag call clears all
         * planned refreshes.
         */
        val TAG = "refresh-token-tag"

        /**
         * Each call enqueues a new one-shot job that waits for a network connection and then for
         * the delay, so two calls give two jobs. The default delay of 0 runs the job as soon as it
         * is connected.
         */
        fun start(context: Context, time: Long = 0, unit: TimeUnit = TimeUnit.SECONDS) {
            val job = OneTimeWorkRequest.Builder(RefreshTokenWorker::class.java)
                .addTag(TAG)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInitialDelay(time, unit)
                .build()
            WorkManager.getInstance(context).enqueue(job)
        }

        /**
         * Replaces any planned refresh: with a refresh token, the next one runs when 80% of the
         * access token's lifetime has passed; without one, none is planned.
         */
        fun manageRefreshWorker() {
            val context = OpenBleamServices.sAppContext
            // Cancelling before starting leaves at most the one job that this call creates.
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG)
            if (TokenManager.haveRefreshToken()) start(context, TokenManager.refreshDelay(), TimeUnit.MILLISECONDS)
        }
    }

    /**
     * WorkManager runs this on a background thread. The result stays failure unless a 200 reply is
     * parsed, so a missing token, an IO error, a 400 or any other code all end the chain without a
     * new job.
     */
    override fun doWork(): ListenableWorker.Result {

        val refreshToken = TokenManager.refreshToken()
            ?: return ListenableWorker.Result.failure()

        val request = buildRequest(refreshToken)

        var result: ListenableWorker.Result = ListenableWorker.Result.failure()

        // makeRequest returns null on IOException, which skips this whole block.
        makeRequest(request)?.apply {
            body?.let {
                when (code) {
                    HttpStatus.OK.code -> {

                        // string() consumes the body, so it can be read only once.
                        val responseJson = JSONObject(it.string())

                        val accessToken = responseJson.getString("access_token")
                        val newRefreshToken = responseJson.getString("refresh_token")
                        // getString and getLong throw JSONException when a field is absent.
                        val expiresIn = responseJson.getLong("expires_in")

                        resfreshCredentials(accessToken, newRefreshToken, expiresIn)

                        // This runs after saveAll, so refreshDelay is read after the new values
                        // are stored.
                        reEnqueue(TokenManager.refreshDelay(), TimeUnit.MILLISECONDS)

                        result = ListenableWorker.Result.success()
                    }
                    // The result stays failure here as well, so no further refresh is scheduled.
                    HttpStatus.BadRequest.code -> logout()
                }
                body?.close()
            }
        }

        return result
    }

    private fun resfreshCredentials(accessToken: String, refreshToken: String, expireIn: Long) {
        TokenManager.saveAll(accessToken, refreshToken, expireIn)
        setWebviewAuthCookie(accessToken)
    }

    private fun setWebviewAuthCookie(accessToken: String) {
        // Sets a cookie named auth-jalrilio for the server endpoint, so WebView requests carry the
        // new access token.
        CookieManager.getInstance().setCookie(
            OpenBleamServices.getServerEndpoint(),
            "auth-jalrilio=$accessToken"
        )
        // flush writes the cookie to persistent storage.
        CookieManager.getInstance().flush()
    }

    private fun buildRequest(refreshToken: String): Request {
        // Builds a form-encoded OAuth refresh_token grant for this app's Keycloak client.
        val body = FormBody.Builder()
            .add("client_id", OpenBleamKeycloak.clientId(applicationContext))
            .add("grant_type", "refresh_token")
            .add("refresh_token", refreshToken)
            .build()

        return Request.Builder()
            .url(keycloakEndpointUrl("token"))
            .post(body)
            .build()
    }

    private fun reEnqueue(time: Long, unit: TimeUnit) {
        start(applicationContext, time, unit)
    }

    /**
     * The base URL already ends with "auth/realms/<realm>"; "token" gives base +
     * "/protocol/openid-connect/token".
     */
    private fun keycloakEndpointUrl(method: String): String =
        OpenBleamKeycloak.getKeycloakBaseUrl() +
                "/protocol/openid-connect/$method"

    /**
     * Builds a new OkHttpClient on each call. execute blocks, which suits the worker thread, and
     * IO errors become null.
     */
    private fun makeRequest(request: Request): Response? {
        val client = OkHttpClient.Builder().build()
        try {
            return client.newCall(request).execute()
        } catch (e: IOException) {
            Log.e("UleamFeatures", "ERROR")
        }
        return null
    }

    /**
     * Publishes the logout event whether or not the logout request succeeds; its reply is only
     * closed.
     */
    private fun logout() {

        val body = FormBody.Builder()
            .add("client_id", OpenBleamKeycloak.clientId(applicationContext))
            .add("refresh_token", TokenManager.refreshToken()!!)
            .build()

        val request = Request.Builder()
            .url(keycloakEndpointUrl("logout"))
            .post(body)
            .build()

        val response: Response? = makeRequest(request)

        response?.apply {
            this.body?.close()
        }

        ServiceRxBus.publish(OnKeycloakLogoutEvent())
    }
}
