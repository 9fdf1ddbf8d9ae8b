/*
 * Pairs a name with five nullable typed slots for its value.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class ComponentDataData (
    val name: String,
    val stringValue: String?,
    val floatValue: Float?,
    val intValue: Int?,
    val boolValue: Boolean?,
    val stringArrayValue: List<String>?
)
