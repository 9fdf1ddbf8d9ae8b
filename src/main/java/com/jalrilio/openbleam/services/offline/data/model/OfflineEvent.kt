/*
 * Room entity in table t_event that keeps a domain event as JSON text, along with its type, an
 * optional relation id and a date.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import java.util.Date

@Entity(tableName = "t_event")
data class OfflineEvent(
    @PrimaryKey(autoGenerate = false) val id: URI,
    val type: String,
    @ColumnInfo(name = "relation_id") val relationId: URI?,
    val date: Date,
    val data: String
) {
    /**
     * The anonymous TypeToken subclass gives Gson DomainEvent as the target type, and the shared
     * Json.gson instance parses the stored text into it.
     */
    fun toEvent(): DomainEvent = Json.gson.fromJson(data, object : TypeToken<DomainEvent>(){}.type)
}
