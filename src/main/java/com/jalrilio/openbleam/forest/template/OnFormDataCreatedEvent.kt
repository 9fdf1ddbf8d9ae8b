/*
 * Declares an event type that carries no data.
 */
package com.jalrilio.openbleam.forest.template

class OnFormDataCreatedEvent()
