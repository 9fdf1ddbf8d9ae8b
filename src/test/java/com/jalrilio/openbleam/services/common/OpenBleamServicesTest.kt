/*
 * Checks how OpenBleamServices builds the tenant's server URL from the manifest's environment
 * meta-data. endpointWith replaces the package's metaData through Robolectric's package manager
 * shadow, then fetches the endpoint for "acme". The expected mapping is PROD to the live host, VAL
 * to the preprod host, and none, INT or any other value to the base host.
 */
package com.jalrilio.openbleam.services.common

import android.os.Bundle
import com.jalrilio.openbleam.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OpenBleamServicesTest : AppTestBase() {

    /** Sets the manifest's server environment (none when null), then fetches the tenant's endpoint. */
    private fun endpointWith(environment: String?): String {
        // A new Bundle replaces the whole metaData each time, so a setting from an earlier call
        // never carries over.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData = Bundle().apply {
                environment?.let { putString(OpenBleamServices.PREFER_SERVER_ENVIRONMENT, it) }
            }
        return OpenBleamServices.fetchServerEndpoint("acme")
    }

    @Test
    fun fetchServerEndpointPicksTheTemplateByManifestSettingAndTenant() {
        // initialize stores the tenant, and getTenant and getServerEndpoint read it back.
        OpenBleamServices.initialize(context, "acme")
        assertEquals("acme" to "https://acme.platform.example", OpenBleamServices.getTenant() to OpenBleamServices.getServerEndpoint())
        assertEquals("https://acme.platform.example", endpointWith(null))
        assertEquals("https://acme.live.platform.example", endpointWith("PROD"))
        assertEquals("https://acme.platform.example", endpointWith("INT"))
        // An unknown value falls back to the same host as no setting at all.
        assertEquals("https://acme.platform.example", endpointWith("OTHER"))
        assertEquals("https://acme.preprod.platform.example", endpointWith("VAL"))
        // Each fetch saves its endpoint, so the last one is the saved one.
        assertEquals("https://acme.preprod.platform.example", OpenBleamServices.getServerEndpoint())
    }
}
