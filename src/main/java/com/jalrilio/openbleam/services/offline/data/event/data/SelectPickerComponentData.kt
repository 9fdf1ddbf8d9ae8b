/*
 * Describes a picker field whose label, order, name, flags and nullable String value all go to
 * EditableComponentData, while options holds the selectable choices.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class SelectPickerComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?,

    val options: List<SelectPickerOptionComponentData>
) : EditableComponentData<String>(label, order, name, mandatory, readOnly, value)
