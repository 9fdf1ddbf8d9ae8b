/*
 * Wraps a SyncConflictException so the conflict can be handed on as an event object.
 */
package com.jalrilio.openbleam.features.offline.sync

import com.jalrilio.openbleam.services.common.exception.SyncConflictException

class OfflineSyncConflictEvent(val exception: SyncConflictException)
