/*
 * Shares the storage side of thing event processors: both states are read from offlineThingDao by
 * the event object's id, and saving inserts the thing and then reads the row back.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.offline.data.event.AbstractEvent
import com.jalrilio.openbleam.services.offline.data.event.data.ThingData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.data.model.toOfflineThing
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import io.reactivex.Maybe
import io.reactivex.Single

internal abstract class ThingEventProcessor<T: AbstractEvent<ThingData, UserDetailsData>> : EventProcessor<T, OfflineThing> {

    /**
     * Loads the stored thing, sets its data to its initialState on that loaded object, then passes
     * it through toThingToSyncFragment and toOfflineThing; the current state keeps data as stored.
     */
    override fun getInitialState(): Maybe<OfflineThing> =
        database.offlineThingDao().getOne(event.`object`.id)
            .doOnSuccess { thing -> thing.data = thing.initialState }
            .map { it.toThingToSyncFragment() }
            .map { it.toOfflineThing() }

    override fun getCurrentState(): Maybe<OfflineThing> =
        database.offlineThingDao().getOne(event.`object`.id)

    override fun saveState(`object`: OfflineThing): Single<OfflineThing> =
        database.offlineThingDao().insert(`object`).andThen(getCurrentState()).toSingle()

    /**
     * Unlike the form data processors, deleteCascade is true here and relationId is the thing's
     * own id.
     */
    override val deleteCascade get() = true

    override val relationId get() = event.`object`.id
}
