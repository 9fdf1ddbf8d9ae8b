/*
 * Pairs a localized label with the select options that one picker offers.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

class CompositePickersPickerData(
    val label: List<I18NStringData>,
    val options: List<SelectPickerOptionComponentData>
)
