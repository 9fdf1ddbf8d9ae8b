/*
 * Checkbox component data that passes its overridden properties to EditableComponentData; value is
 * a Boolean?, so it can be true, false or null.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class CheckBoxComponentData (
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: Boolean?,
) : EditableComponentData<Boolean>(label, order, name, mandatory, readOnly, value)
