/*
 * Declares an event class with no fields, so its type alone carries meaning.
 */
package com.jalrilio.openbleam.features.offline

class OnOfflineDataMutatedEvent()
