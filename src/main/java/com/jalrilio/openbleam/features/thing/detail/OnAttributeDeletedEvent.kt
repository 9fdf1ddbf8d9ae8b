package com.jalrilio.openbleam.features.thing.detail

/**
 * Carries the key of the deleted attribute.
 */
class OnAttributeDeletedEvent(val key: String)
