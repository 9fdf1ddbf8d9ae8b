/*
 * One piece of localized text; the language may be null, leaving the value without a stated
 * locale.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class I18NStringData(
    val language: String?,
    val value: String
)
