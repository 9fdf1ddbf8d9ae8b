/*
 * Sealed base holding label and order, with both backing fields marked transient.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

sealed class ComponentData (
    @Transient open val label: List<I18NStringData>,
    @Transient open val order: Int
)
