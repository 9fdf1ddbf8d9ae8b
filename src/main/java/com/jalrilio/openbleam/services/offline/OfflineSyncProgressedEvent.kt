package com.jalrilio.openbleam.services.offline

import java.util.Date
import kotlin.math.min

/**
 * Offline sync progession event.
 *
 * @param progress The progression, between 0 and 1.
 * @param date The fired' date.
 * @param message Message.
 */
data class OfflineSyncProgressedEvent(
    val date: Date = Date(),
    val message: String?,
    val progress: Float
) {
    companion object {
        /**
         * Factory.
         *
         * @param count The actual count to process.
         * @param total The total count to process.
         * @param message The message template.
         * @param args The template arguments.
         * @return An OfflineSyncProgressedEvent instance.
         */
        fun make(count: Long, total: Long, message: String, vararg args: Any): OfflineSyncProgressedEvent {
            val msg = java.lang.String.format(message, *args)
            // An empty total reports 1 and avoids dividing by zero; count is capped at total so
            // progress stays within 1, e.g. 3 of 4 gives 0.75, 5 of 4 gives 1.
            val progress = if (total == 0L) 1f else (min(count, total).toFloat() / total)
            return OfflineSyncProgressedEvent(message = msg, progress = progress)
        }
    }
}
