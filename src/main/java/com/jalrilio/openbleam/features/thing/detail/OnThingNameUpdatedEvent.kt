/*
 * Event carrying a label and the new name after a rename.
 */
package com.jalrilio.openbleam.features.thing.detail

class OnThingNameUpdatedEvent(val label: String, val newName: String)
