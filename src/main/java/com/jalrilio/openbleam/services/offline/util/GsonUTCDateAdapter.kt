/*
 * Converts java.util.Date to and from JSON strings in a fixed pattern with millisecond precision.
 * Dates are formatted and parsed in UTC whatever the device time zone is. One SimpleDateFormat is
 * shared by both directions, and that class keeps mutable state while working, so both methods are
 * synchronized on the adapter.
 */
package com.jalrilio.openbleam.services.offline.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonUTCDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @Synchronized
    override fun serialize(date: Date?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        // A null date is written as JSON null, not as an empty string.
        return if (date != null) JsonPrimitive(dateFormat.format(date)) else JsonNull.INSTANCE
    }

    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date {
        try {
            return dateFormat.parse(jsonElement.asString)
        } catch (e: ParseException) {
            // Wrapping turns a malformed date string into Gson's own unchecked parse failure.
            throw JsonParseException(e)
        }
    }
}
