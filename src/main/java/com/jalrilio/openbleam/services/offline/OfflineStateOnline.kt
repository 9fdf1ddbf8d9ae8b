package com.jalrilio.openbleam.services.offline

/**
 * Online.
 */
object OfflineStateOnline: OfflineState()
