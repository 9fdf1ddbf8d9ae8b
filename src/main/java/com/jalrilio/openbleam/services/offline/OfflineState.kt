package com.jalrilio.openbleam.services.offline

/**
 * OfflineContract state.
 */
sealed class OfflineState
