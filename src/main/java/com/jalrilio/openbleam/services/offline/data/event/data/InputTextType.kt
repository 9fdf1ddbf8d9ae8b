/*
 * Lists the kinds of text input an InputTextComponentData can take.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

enum class InputTextType {
    EMAIL,
    PARAGRAPH,
    PASSWORD,
    PHONE,
    TEXT
}
