/*
 * Describes an editable numeric field whose value is a nullable Float, with nullable min, max and
 * step settings beside the shared editable fields.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class InputNumericComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: Float?,
    val min: Float?,
    val max: Float?,
    val step: Float?
): EditableComponentData<Float>(label, order, name, mandatory, readOnly, value)
