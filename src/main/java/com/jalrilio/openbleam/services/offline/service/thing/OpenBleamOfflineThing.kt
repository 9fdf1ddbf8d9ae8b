/*
 * Serves things from the local offline database as RxJava streams and maps each stored row to the
 * shared Thing model. Lookups read the thing DAO directly. Pairing and unpairing first load the
 * stored thing and the current user in parallel. They then build an event from that pair and hand
 * it to the event service, whose output becomes the result.
 */
package com.jalrilio.openbleam.services.offline.service.thing

import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.exception.technicalToFunctionalError
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.event.ThingPairedEventProcessor
import com.jalrilio.openbleam.services.offline.service.event.ThingUnpairedEventProcessor
import io.reactivex.Completable
import io.reactivex.Single
import java.net.URI

class OpenBleamOfflineThing: OpenBleamOfflineServices(),
    OpenBleamOfflineThingContract {

    /**
     * toSingle makes the lookup a Single, so it either emits one thing or fails; it never
     * completes empty.
     */
    override fun getThing(thingId: URI): Single<Thing> =
        offlineDatabase.offlineThingDao()
            .getOne(thingId)
            .map { it.toThing() }
            .toSingle()

    /**
     * Lookup errors reach the subscriber only after technicalToFunctionalError converts them.
     * Handing the inner subscription to the emitter means that disposing the returned Single also
     * cancels the database query.
     */
    override fun matchingThing(ubcode: String): Single<Thing> {
        return Single.create<Thing> { emitter ->
            emitter.setDisposable(offlineDatabase.offlineThingDao()
                .getOne(ubcode)
                .doOnError { emitter.onError(it.technicalToFunctionalError()) }
                .doOnSuccess { emitter.onSuccess(it.toThing()) }
                .subscribe())
        }
    }

    /**
     * Each row is converted one at a time and then collected again, so a workspace with no
     * unpaired things gives an empty list.
     */
    override fun getUnpairedThingsOnWorkspace(workspaceId: URI): Single<List<Thing>> =
        offlineDatabase.offlineThingDao()
            .findByWorkspaceAndUnpaired(workspaceId)
            .flattenAsObservable { it }
            .map { it.toThing() }
            .toList()

    /**
     * currentUserId.blockingGet() runs when this method is called, before anyone subscribes, and
     * blocks the caller's thread. Zip waits for both lookups, and if either one fails, pairing
     * fails.
     */
    override fun pairThing(thing: Thing, ubcode: String): Single<Thing> {
        return Single.zip(
            offlineDatabase.offlineThingDao()
                .getOne(thing.id)
                .toSingle(),
            offlineDatabase.offlineUserDao().getOne(currentUserId.blockingGet())
        ) { offlineThing, offlineUser ->
            ThingPairedEventProcessor.eventFrom(offlineThing, offlineUser, ubcode)
        }
            .flatMap { eventService.process(it) }
            .map { it.toThing() }
    }

    /**
     * Builds the unpair event the same way as pairThing and discards what the event service
     * returns, so completion only signals that the event was processed.
     */
    override fun unpairThing(thing: Thing): Completable {
        return Single.zip(
            offlineDatabase.offlineThingDao()
                .getOne(thing.id)
                .toSingle(),
            offlineDatabase.offlineUserDao().getOne(currentUserId.blockingGet())
        ) { offlineThing, offlineUser ->
            ThingUnpairedEventProcessor.eventFrom(offlineThing, offlineUser)
        }
            .flatMap { eventService.process(it) }
            .toCompletable()
    }
}
