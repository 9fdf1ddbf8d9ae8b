/*
 * Event carrying an attribute's old key, new key and value after an edit.
 */
package com.jalrilio.openbleam.features.thing.detail

class OnAttributeUpdatedEvent(
        val oldKey: String,
        val newKey: String,
        val value: String)
