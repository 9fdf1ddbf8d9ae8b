/*
 * Signs in, asks the thing service for one page of things in a single workspace sorted by name,
 * and checks the page total and names against the backend's seeded things table, first unfiltered
 * and then narrowed by a name filter.
 */
package com.jalrilio.openbleam.services.thing

import backend.Backend
import com.apollographql.apollo.api.Input
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.Pagination
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Test

class OpenBleamThingTest : AppTestBase() {

    @Test
    fun getThingsListsTheWorkspaceThingsAndNarrowsThemByName() {
        signIn()

        // As the thing list loads its first page: the workspace first, then the user's filters.
        val north = URI("nx:workspace:jalrilio#north")
        // Each call puts the workspace filter and any extra filters in one AND list, so names()
        // gives the whole workspace and names(f) narrows it; the result pairs the page total with
        // the names in page order.
        fun names(vararg filters: OpenBleamThingFilter) = OpenBleamThing.getInstance().getThings(
            Pagination(Input.fromNullable(0), Input.fromNullable(50)),
            OpenBleamThingFilter(AND = listOf(OpenBleamThingFilter(workspace_eq = north)) + filters),
            listOf(OpenBleamThingSort(name = OpenBleamSortDirection.ASC))
        ).blockingGet().let { response -> response.page.total.toInt() to response.things.map { it.name } }

        val seeded = Backend.table("things").filter { it["workspace"] == north.toString() }.map { it["name"] as String }.sorted()
        assertEquals(listOf("Motor M-3", "Pump P-100", "Valve V-20"), seeded)
        assertEquals(seeded.size to seeded, names())
        // The test expects the lower-case "pump" to match only "Pump P-100" and the total to drop
        // to 1.
        assertEquals(1 to listOf("Pump P-100"), names(OpenBleamThingFilter(name_like = "pump")))
    }
}
