package com.jalrilio.openbleam.services.offline

import java.util.Date

/**
 * Syncing.
 *
 * @param since The date since actually syncing.
 */
data class OfflineStateSyncing(val since: Date = Date()): OfflineState()
