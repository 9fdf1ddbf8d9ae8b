/*
 * Carries the same fields as the picker data but without options, and forwards every constructor
 * argument to EditableComponentData typed as String.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class SignatureComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?
) : EditableComponentData<String>(label, order, name, mandatory, readOnly, value)
