package com.jalrilio.openbleam.features.thing.detail

/**
 * Carries the key and value of the added attribute.
 */
class OnAttributeAddedEvent(val key: String, val value: String)
