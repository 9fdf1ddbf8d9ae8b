/*
 * Exception raised when an event has no registered processor; its message includes the event's
 * type.
 */
package com.jalrilio.openbleam.services.offline.exception

import com.jalrilio.openbleam.services.offline.data.event.DomainEvent

class NoEventProcessorFoundException(event: DomainEvent) : Exception("No event processor found for event ${event.type}. Register an event processor for this event in the EventService.")
