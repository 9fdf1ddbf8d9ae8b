package com.jalrilio.openbleam.services.offline.data.model

import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import java.util.Date

/**
 * data holds JSON text, parsed only when toEvent runs.
 */
data class OfflineEvent(
    val id: URI,
    val type: String,
    val relationId: URI?,
    val date: Date,
    val data: String
) {
    /**
     * Malformed JSON makes Gson throw during parsing.
     */
    fun toEvent(): DomainEvent = Json.gson.fromJson(data, object : TypeToken<DomainEvent>(){}.type)
}
