/*
 * Describes an editable text field with a nullable String value and an InputTextType that sets its
 * kind, such as email or password.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class InputTextComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?,
    val inputTextType: InputTextType
): EditableComponentData<String>(label, order, name, mandatory, readOnly, value)
