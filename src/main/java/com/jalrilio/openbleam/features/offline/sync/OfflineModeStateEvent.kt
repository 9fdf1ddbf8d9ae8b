/*
 * Wraps one OfflineState value so it can be passed around as an event object.
 */
package com.jalrilio.openbleam.features.offline.sync

import com.jalrilio.openbleam.services.offline.OfflineState

class OfflineModeStateEvent(val state: OfflineState)
