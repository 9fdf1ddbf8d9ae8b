/*
 * Conflict state of a journal entry; GUILTY and PARTNER each reveal their own warning icon.
 */
package com.jalrilio.openbleam.features.offline.journal

enum class ConflictErrorStatus {
    CLEAR,
    GUILTY,
    PARTNER,
}
