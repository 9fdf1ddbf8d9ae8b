/*
 * Event with no payload, signalling that the thing's image changed.
 */
package com.jalrilio.openbleam.features.thing.detail

class OnThingImageUpdatedEvent
