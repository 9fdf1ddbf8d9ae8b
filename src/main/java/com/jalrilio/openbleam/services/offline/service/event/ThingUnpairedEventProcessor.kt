/*
 * Records, and applies to the offline store, the unpairing of a thing from its bleam. The
 * companion factory builds a ThingUnpairedEvent from a new resource URI, the current time, the
 * user's detail data and the thing's data once its ubcode is cleared. apply clears the ubcode on
 * the stored thing, and revert changes nothing.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.ThingUnpairedEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.data.model.OfflineUser
import com.jalrilio.openbleam.services.offline.data.model.toThingData
import com.jalrilio.openbleam.services.offline.data.model.toUserDetailData
import com.jalrilio.openbleam.services.offline.util.NXRN
import com.jalrilio.openbleam.services.offline.util.toResourceID

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.net.URI
import java.util.Date

import org.bson.types.ObjectId

internal class ThingUnpairedEventProcessor(override val event: ThingUnpairedEvent,
                                           override val database: OfflineDatabase) : ThingEventProcessor<ThingUnpairedEvent>() {

    companion object {
        fun eventFrom(offlineThing: OfflineThing, offlineUser: OfflineUser): ThingUnpairedEvent {
            return ThingUnpairedEvent(
                    URI("${NXRN("thingUnpairedEvent", OpenBleamServices.getTenant(), ObjectId().toResourceID())}"),
                    Date(),
                    offlineUser.toUserToSyncFragment().toUserDetailData(),
                    offlineThing.apply {
                        // This sets the ubcode to null on the caller's own OfflineThing, not on a
                        // copy, before its data is taken for the event.
                        ubcode = null
                    }.toThingToSyncFragment().toThingData()
            )
        }
    }

    /**
     * An empty Maybe makes toSingle fail with NoSuchElementException. Otherwise the same thing
     * instance is emitted with its ubcode set to null.
     */
    override fun apply(`object`: Maybe<OfflineThing>): Single<OfflineThing> {
        return `object`
                .toSingle()
                .doOnSuccess { thing ->
                    thing.ubcode = null
                }
    }

    /**
     * Completes at once and does not restore the cleared ubcode.
     */
    override fun revert(): Completable = Completable.complete()

}
