/*
 * Event that carries the filters chosen for the thing list.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import com.jalrilio.openbleam.features.list.ListFilter

data class OnThingFiltersEvent(val filters: List<ListFilter>)
