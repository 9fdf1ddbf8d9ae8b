/*
 * A component with only a label and an order, and no name, value or flags.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class DividerComponentData(
    override val label: List<I18NStringData>,
    override val order: Int
) : ComponentData(label, order)
