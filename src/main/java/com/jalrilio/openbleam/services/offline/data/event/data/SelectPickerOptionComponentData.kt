/*
 * Pairs one picker option's String value with its I18NStringData label list.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class SelectPickerOptionComponentData(
    val value: String,
    val label: List<I18NStringData>
)
