/*
 * An editable date field whose value is kept as a nullable string; all shared fields are passed up
 * to EditableComponentData.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class DatePickerComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?,
    val datePickerType: DatePickerType
) : EditableComponentData<String>(label, order, name, mandatory, readOnly, value) {

    /**
     * Chooses whether the picker takes a date, a date with an hour, or only an hour.
     */
    enum class DatePickerType {
        DATE, DATE_HOUR, HOUR
    }
}
