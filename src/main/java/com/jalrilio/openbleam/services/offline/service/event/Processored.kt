/*
 * Lets an event type hand out the EventProcessor that handles it, bound to the given
 * OfflineDatabase.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.service.EventProcessor

interface Processored<T: DomainEvent, O: Any> {

    fun processor(database: OfflineDatabase): EventProcessor<T, O>
}
