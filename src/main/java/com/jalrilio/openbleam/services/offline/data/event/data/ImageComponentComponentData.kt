/*
 * Holds a display-only image component: localized label, display order and image URLs.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class ImageComponentComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    val urls: List<String>
): ComponentData(label, order)
