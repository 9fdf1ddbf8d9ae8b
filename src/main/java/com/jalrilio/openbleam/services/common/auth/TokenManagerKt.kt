/*
 * Holds the logger and constants shared by TokenManager, exposed to Java as TokenManagerKt.
 */
@file:JvmName("TokenManagerKt")

package com.jalrilio.openbleam.services.common.auth

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger

internal val LOG: Logger = Adele.getLogger(TokenManager::class.java.name)

const val EXTRA_CLIENT_ID = "client_id"
const val LOGOUT_REQUEST_CODE = 202
