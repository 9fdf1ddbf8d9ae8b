/*
 * Scans the device's network interfaces for the first non-loopback address of the requested IP
 * family and returns it as text, or an empty string when none matches or enumeration fails.
 */
package com.jalrilio.openbleam.features.dory.utils

import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object NetworkUtils {
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (it in interfaces) {
                val addresses = Collections.list(it.inetAddresses)
                for (inetAddress in addresses) {
                    if (!inetAddress.isLoopbackAddress) {
                        val sAddr = inetAddress.hostAddress
                        val isIPv4 = sAddr.indexOf(':') < 0

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                return if (delim < 0) sAddr.toUpperCase(Locale.getDefault()) else sAddr.substring(
                                    0,
                                    delim
                                ).toUpperCase(Locale.getDefault())
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        // Also reached after any exception is swallowed above, so callers cannot tell a failure
        // from no match.
        return ""
    }
}
