/*
 * Wraps an offline DomainEvent as a journal row whose mutable conflict status starts CLEAR until a
 * sync conflict marks it.
 */
package com.jalrilio.openbleam.features.offline.journal

import com.jalrilio.openbleam.features.list.BasePaginatedListItem
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent

data class OfflineJournalListItem(override val data: DomainEvent, var hasConflictStatus: ConflictErrorStatus? = ConflictErrorStatus.CLEAR) : BasePaginatedListItem<DomainEvent>(null, data)
