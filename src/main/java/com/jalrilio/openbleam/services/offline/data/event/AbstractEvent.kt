package com.jalrilio.openbleam.services.offline.data.event

import java.net.URI
import java.util.Date

/**
 * A simple abstract event handling the management of a subject and object for the life cycle of the platform.
 * @param type the type of the event.
 * @param id the id of the event.
 * @param `when` the date of the event.
 * @param subject the subject.
 * @param object the object.
 */
abstract class AbstractEvent<out T, out V>(type: String, id: URI, `when`: Date, @Transient open val subject: V,
                                           @Transient open val `object`: T): DomainEvent(type, id, `when`)
