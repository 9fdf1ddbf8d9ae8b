/*
 * Event carrying a fetched Thing; as a data class it compares by that thing.
 */
package com.jalrilio.openbleam.features.thing.detail

import com.jalrilio.openbleam.services.common.data.model.Thing

data class OnThingDetailFetchedEvent(val thing: Thing)
