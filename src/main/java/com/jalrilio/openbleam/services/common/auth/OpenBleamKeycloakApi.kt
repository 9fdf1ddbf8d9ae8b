package com.jalrilio.openbleam.services.common.auth

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger

/**
 * A logger shared across this module, named after OpenBleamKeycloak.
 */
internal val LOG: Logger = Adele.getLogger(OpenBleamKeycloak::class.java.name)
