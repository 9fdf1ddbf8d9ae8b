/*
 * Carries only label and order, passed to ComponentData, with no name or value.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class TextComponentComponentData(
    override val label: List<I18NStringData>,
    override val order: Int
) : ComponentData(label, order)
