/*
 * Pairs a value string with a nullable list of strings named combination.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class CompositePickersCombinationData (
    val value: String,
    val combination: List<String>?
)
