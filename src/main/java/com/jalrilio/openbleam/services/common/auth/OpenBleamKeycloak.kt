/*
 * Builds the Keycloak realm URL from the server environment and tenant, and builds a client id
 * from the OS name and app package.
 */
package com.jalrilio.openbleam.services.common.auth

import android.content.Context
import android.text.TextUtils

import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.utils.SystemUtils

object OpenBleamKeycloak {

    @JvmStatic
    fun getKeycloakBaseUrl(): String {
        LOG.d()
        // A null or empty value, "PROD", or any value not listed below keeps the default prefix.
        val serverEnvironment = OpenBleamServices.getServerEnvironmentMetadata(OpenBleamServices.sAppContext)
        var prefix = "https://fusion.vendor.example/"
        if (serverEnvironment != null) {
            LOG.d(String.format("%s: %s", "com.jalrilio.openbleam.services.common.SERVER_ENVIRONMENT", serverEnvironment))
            if (!TextUtils.isEmpty(serverEnvironment)) {
                when (serverEnvironment) {
                    "PROD" -> {} // PROD keeps the default URL
                    "VAL" -> prefix = "https://preprod.platform.example/"
                    "INT" -> prefix = "https://platform.example/"
                }
            }
        }
        return prefix + "auth/realms/" + realm()
    }

    @JvmStatic
    fun realm(): String {
        return OpenBleamServices.getTenant()
    }

    @JvmStatic
    fun clientId(context: Context): String {
        // The result is the OS name and the package name joined by one colon.
        return SystemUtils.getOsName() + ":" + context.applicationInfo.packageName
    }
}
