/*
 * Sends analytics events through a Colette client on a background thread, and each event carries a
 * snapshot of the device, location, module, network, OS and user taken when it is sent. Each
 * public entry point wraps its client call in a lambda and hands it to postEvent. postEvent runs
 * the lambda on a new thread and passes its Result to onResult. When a response falls outside
 * 200..299, its recorded request is queued through Robert to be sent once connectivity returns.
 * The client is rebuilt from the server environment metadata on every call and stored in a shared
 * companion field.
 */
package com.jalrilio.openbleam.services.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import com.google.gson.Gson
import com.jalrilio.lib.colette.client.Colette
import com.jalrilio.lib.colette.client.data.ColetteContextData
import com.jalrilio.lib.colette.client.data.Device
import com.jalrilio.lib.colette.client.data.Geolocation
import com.jalrilio.lib.colette.client.data.Module
import com.jalrilio.lib.colette.client.data.Network
import com.jalrilio.lib.colette.client.data.Os
import com.jalrilio.lib.colette.client.data.User
import com.jalrilio.lib.colette.client.model.Environment
import com.jalrilio.lib.colette.client.model.Request
import com.jalrilio.lib.colette.client.model.Result
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mobile.sdk.module.robert.Robert
import com.jalrilio.mobile.sdk.module.robert.converter.GsonBodyConverter
import com.jalrilio.mobile.sdk.module.robert.model.SyncStrategy
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.location.OpenBleamLocation
import java.util.Locale

class ColetteUtils {

    companion object {

        private val LOG: Logger = Adele.getLogger(toString())
        private val mGson: Gson = Gson()

        private const val ROBERT_TAG = "Colette"

        private lateinit var mColette: Colette

        @JvmStatic
        fun postElementClickedEvent(context: Context, elementId: String, elementAction: String, additionalData: Map<String, Any?>) {
            LOG.d()
            // Both the client and the context data are built inside the lambda, so the package,
            // location and network lookups run on the worker thread rather than on the caller's
            // thread.
            postEvent { colette(context).postElementClickedEvent(elementId, elementAction, additionalData, buildContextData(context)) }
        }

        @JvmStatic
        fun postUbcodeScannedEvent(context: Context, ubcode: String) {
            LOG.d()
            postEvent { colette(context).postUbcodeScannedEvent(ubcode, buildContextData(context)) }
        }

        /**
         * The caller returns as soon as the thread starts. The caller never sees the Result, which
         * only reaches onResult.
         */
        private fun postEvent(specificEvent: () -> Result) {
            LOG.d()
            Thread {
                onResult(specificEvent())
            }.start()
        }

        internal fun buildContextData(context: Context): ColetteContextData {
            return ColetteContextData.Builder()
                .device(context.device())
                .geolocation(context.geolocation())
                .module(context.module())
                .network(context.network())
                .os(os())
                .user(user())
                .build()
        }

        /**
         * A new client is created on every call and overwrites mColette. "INT" maps to
         * INTEGRATION, "VAL" to PREPRODUCTION and "PROD" to PRODUCTION. Any other value uses the
         * no-argument constructor.
         */
        internal fun colette(context: Context): Colette {
            LOG.v()
            mColette = when (OpenBleamServices.getServerEnvironmentMetadata(context)) {
                "INT" -> Colette(Environment.INTEGRATION)
                "VAL" -> Colette(Environment.PREPRODUCTION)
                "PROD" -> Colette(Environment.PRODUCTION)
                else -> Colette()
            }
            return mColette
        }

        private fun Context.module(): Module {
            val applicationId = OpenBleamServices.getApplicationId().toString()
            var versionName: String? = null
            var versionCode: Int? = null
            // If the package lookup throws NameNotFoundException, versionName and versionCode stay
            // null and the Module is still built.
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                versionName = packageInfo.versionName
                // From API 28 the long version code is narrowed to Int, which keeps its low 32
                // bits. For example, a major part of 1 with a minor code of 5 gives 5.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                LOG.w(e)
            }
            val installationId = SystemUtils.getInstallationId()
            val licenseId = LicenseUtils.getId()
            return Module(applicationId, versionName, versionCode, installationId, licenseId)
        }

        private fun Context.device(): Device {
            val id = SystemUtils.getDeviceId(this)
            val manufacturer = SystemUtils.getManufacturer()
            val model = SystemUtils.getModel()
            return Device(id, manufacturer, model)
        }

        private fun os(): Os {
            // The OS name is lowercased with the default locale before it is sent.
            val os = SystemUtils.getOsName().lowercase(Locale.getDefault())
            val version = SystemUtils.getVersion()
            val versionSdkInt = SystemUtils.getVersionSdkInt()
            return Os(os, version, versionSdkInt)
        }

        private fun Context.geolocation(): Geolocation? {
            // This returns null when no last location is known, and the event is then sent without
            // geolocation.
            return OpenBleamLocation.getInstance(this).getLastLocation()?.let {
                val latitude = it.latitude
                val longitude = it.longitude
                val altitude = it.altitude
                val horizontalAccuracy = it.accuracy.toDouble()
                // Vertical accuracy is only read from API 26, and below that it is sent as null.
                val verticalAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.verticalAccuracyMeters.toDouble() else null
                val provider = it.provider
                Geolocation(latitude, longitude, altitude, horizontalAccuracy, verticalAccuracy, provider)
            }
        }

        private fun Context.network(): Network? {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A missing network or one that is not connected yields null, so no Network is
            // attached.
            return connectivityManager.getActiveNetworkInfo()?.takeIf {
                it.isConnected()
            }?.run {
                var name: String? = null
                var protocol: String? = null
                var state: String? = null
                // Network types not listed here leave state, name and protocol null. The Network
                // is still built from those nulls.
                when(getType()) {
                    ConnectivityManager.TYPE_BLUETOOTH -> {
                        protocol = getExtraInfo()
                        state = "other"
                    }
                    ConnectivityManager.TYPE_VPN -> {
                        protocol = getExtraInfo()
                        state = "other"
                    }
                    ConnectivityManager.TYPE_ETHERNET -> {
                        protocol = getExtraInfo()
                        state = "ethernet"
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        name = getExtraInfo()
                        protocol = getSubtypeName()
                        state = "cellular"
                    }
                    ConnectivityManager.TYPE_WIFI -> {
                        name = getExtraInfo()
                        state = "wifi"
                    }
                    ConnectivityManager.TYPE_WIMAX -> {
                        protocol = getExtraInfo()
                        state = "other"
                    }
                }
                // Double quotes are stripped, so a Wi-Fi extra info of "Home" wrapped in quotes
                // becomes Home.
                name = name?.replace("\"", "")
                protocol = protocol?.replace("\"", "")
                Network(state, name, protocol)
            }
        }

        private fun user(): User {
            // The current access token is sent as the user identifier.
            val identifier = TokenManager.accessToken()
            return User(identifier)
        }

        private fun onResult(result: Result?) {
            // takeIf keeps the result only for non-2xx codes. For example, 204 logs success and
            // queues nothing, while 503 logs the error and passes the recorded request on. A null
            // result or a null request stops the chain.
            result?.takeIf {
                if (it.httpResponseCode in 200..299) {
                    LOG.v("Event sent with success!")
                    false
                } else {
                    LOG.w("A problem has occurred. Details: ${it.error}")
                    true
                }
            }?.request?.let {
                retryOnFailure(it)
            }
        }

        private fun retryOnFailure(request: Request) {
            try {
                // The URL and every recorded header are copied onto a fresh Robert request.
                val requestBuilder = Robert.getInstance().requestBuilder()
                requestBuilder.apiAddress(request.url)
                for (entry in request.headers.entries) {
                    requestBuilder.header(entry.key, entry.value)
                }
                // The recorded body is queued as it was sent, so the retry carries the event itself.
                requestBuilder.post("", request.body, GsonBodyConverter.DEFAULT_INSTANCE().contentType())
                // The request is queued under the "Colette" tag, to be sent when the device next
                // connects. Any exception is logged and the event is dropped.
                Robert.getInstance().executeLater(ROBERT_TAG, requestBuilder.build(), SyncStrategy.SYNC_AT_CONNECTION)
            } catch (e: Exception) {
                LOG.e(e)
            }
        }
    }
}
