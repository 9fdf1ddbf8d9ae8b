/*
 * Offline thing operations as RxJava types: lookups by id, ubcode or workspace, pairing that
 * returns the updated thing, and unpairing that only signals completion.
 */
package com.jalrilio.openbleam.services.offline.service.thing

import com.jalrilio.openbleam.services.common.data.model.Thing
import io.reactivex.Completable
import io.reactivex.Single
import java.net.URI

interface OpenBleamOfflineThingContract {
    fun matchingThing(ubcode: String): Single<Thing>
    fun getUnpairedThingsOnWorkspace(workspaceId: URI): Single<List<Thing>>
    fun pairThing(thing: Thing, ubcode: String): Single<Thing>
    fun unpairThing(thing: Thing): Completable
    fun getThing(thingId: URI): Single<Thing>
}
