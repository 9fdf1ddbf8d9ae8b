package com.jalrilio.openbleam.services.common.auth

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger

/**
 * A logger named after OpenBleamKeycloak. The package's LOG is TokenManagerKt's, named after
 * TokenManager.
 */
internal val KEYCLOAK_LOG: Logger = Adele.getLogger(OpenBleamKeycloak::class.java.name)
