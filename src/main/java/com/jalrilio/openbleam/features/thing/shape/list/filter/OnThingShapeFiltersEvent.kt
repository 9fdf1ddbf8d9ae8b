package com.jalrilio.openbleam.features.thing.shape.list.filter

import com.jalrilio.openbleam.features.list.ListFilter

/**
 * Event object sent by [ThingShapeListFilterPresenter].
 */
data class OnThingShapeFiltersEvent(val filters: List<ListFilter>)
