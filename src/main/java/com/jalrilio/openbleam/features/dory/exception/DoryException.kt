/*
 * Base error with a numeric code and a random per-instance id.
 */
package com.jalrilio.openbleam.features.dory.exception

import java.util.UUID

open class DoryException(override val message: String, val code: Int) : Throwable(message) {

    val id: UUID = UUID.randomUUID()
    /**
     * Declared after id so that id is already set when this is built.
     */
    val errorDescription = Message(id.toString(), message, code)

    class Message(
        val id: String,
        val message: String,
        val code: Int
    )
}
