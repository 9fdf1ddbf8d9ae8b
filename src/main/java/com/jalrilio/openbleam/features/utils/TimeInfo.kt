/*
 * Holds a device time and a UTC time as two strings.
 */
package com.jalrilio.openbleam.features.utils

data class TimeInfo(
    val deviceTime: String,
    val utcTime: String
)
