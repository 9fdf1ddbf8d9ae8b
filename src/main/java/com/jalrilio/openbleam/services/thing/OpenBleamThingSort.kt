/*
 * Builds a GraphQL ThingSort from optional per-field directions, and sorts by one field only.
 */
package com.jalrilio.openbleam.services.thing

import com.apollographql.apollo.api.Input
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingSort

data class OpenBleamThingSort(
    val name: OpenBleamSortDirection? = null,
    val uniqueId: OpenBleamSortDirection? = null,
    val creationDate: OpenBleamSortDirection? = null
) {
    /**
     * The first non-null field in the order name, uniqueId, creationDate wins. For example,
     * uniqueId=DESC with creationDate=ASC yields only uniqueId DESC, and all null gives an empty
     * ThingSort.
     */
    fun toThingSort(): ThingSort = when {
        name != null -> ThingSort(name = Input.fromNullable(name.toSortDirection()))
        uniqueId != null -> ThingSort(uniqueId = Input.fromNullable(uniqueId.toSortDirection()))
        creationDate != null -> ThingSort(creationDate = Input.fromNullable(creationDate.toSortDirection()))
        else -> ThingSort()
    }
}
