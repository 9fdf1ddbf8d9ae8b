/*
 * Composite pickers component data: the overridden shared properties go to EditableComponentData
 * with a String value, plus a pickers list and a list of CompositePickersCombinationData
 * combinations.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class CompositePickersComponentData (
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?,
    val pickers: List<CompositePickersPickerData>,
    val combinations: List<CompositePickersCombinationData>
) : EditableComponentData<String>(label, order, name, mandatory, readOnly, value)
