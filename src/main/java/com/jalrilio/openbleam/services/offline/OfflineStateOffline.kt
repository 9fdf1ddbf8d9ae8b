package com.jalrilio.openbleam.services.offline

import java.util.Date

/**
 * Offline.
 *
 * @param since The date since actually in offline.
 */
data class OfflineStateOffline(val since: Date): OfflineState()
