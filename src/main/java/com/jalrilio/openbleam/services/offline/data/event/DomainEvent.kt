package com.jalrilio.openbleam.services.offline.data.event

import com.google.gson.annotations.SerializedName
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import java.util.Date

/**
 * A simple abstract event handling the life cycle of the platform.
 * @param type the type of the event.
 * @param id the id of the event.
 * @param `when` the date of the event.
 */
sealed class DomainEvent(@SerializedName("@type") open val type: String, @Transient open val id: URI,
                         @Transient open val `when`: Date) {

    /**
     * Serializes this event to JSON format.
     * @return the JSON version of this event.
     */
    fun toJSON(): String = Json.toJson(this)

}
