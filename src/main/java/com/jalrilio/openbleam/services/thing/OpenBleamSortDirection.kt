/*
 * Maps the sort direction onto GraphQL SortDirection by constant name, so the names must stay
 * matching.
 */
package com.jalrilio.openbleam.services.thing

import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.SortDirection

enum class OpenBleamSortDirection {
    ASC,
    DESC;

    fun toSortDirection()
            = SortDirection.safeValueOf(name)
}
