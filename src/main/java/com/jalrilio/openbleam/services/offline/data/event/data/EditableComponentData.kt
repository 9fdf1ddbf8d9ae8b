/*
 * Base for input components, adding a name, required and read-only flags and a nullable typed
 * value to the label and order.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

sealed class EditableComponentData<T>(
    @Transient override val label: List<I18NStringData>,
    @Transient override val order: Int,
    @Transient open val name: String,
    @Transient open val mandatory: Boolean,
    @Transient open val readOnly: Boolean,
    @Transient open val value: T?
) : ComponentData(label, order)
