/*
 * Pairs an attribute key with a list of I18NStringData values.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class AttributeData (
    val key: String,
    val values: List<I18NStringData>
)
