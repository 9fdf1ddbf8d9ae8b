package com.jalrilio.openbleam.forest.components.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Returns null when the text is not a UTC ISO 8601 date.
     */
    fun getUtcStringToDate(utcDateStr: String): Date? {
        return com.jalrilio.openbleam.services.common.utils.DateUtils.getUtcStringToDate(utcDateStr)
    }

    /**
     * Formats the date in the device's time zone with the given pattern.
     */
    fun toString(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    fun toUTCIso8601(date: Date): String {
        return com.jalrilio.openbleam.services.common.utils.DateUtils.getGMTDate(
            com.jalrilio.openbleam.services.common.utils.DateUtils.UTC_ISO_8601_DATE_FORMAT, date)
    }
}
