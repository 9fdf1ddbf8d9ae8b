package com.jalrilio.openbleam.features.thing.detail

/**
 * Carries the label together with the new unique id.
 */
class OnThingUniqueIdUpdatedEvent(val label: String, val value: String)
