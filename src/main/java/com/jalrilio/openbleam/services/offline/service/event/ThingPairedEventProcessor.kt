/*
 * Builds and applies pairing events that set a thing's ubcode. The companion makes an event from
 * offline models. The processor then takes the stored thing as input and writes the paired ubcode
 * onto it. Reverting does nothing.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.ThingPairedEvent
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

internal class ThingPairedEventProcessor : ThingEventProcessor<ThingPairedEvent> {

    override val event: ThingPairedEvent
    override val database: OfflineDatabase

    constructor(
        event: ThingPairedEvent,
        database: OfflineDatabase
    ) {
        this.event = event
        this.database = database
    }

    companion object {
        fun eventFrom(offlineThing: OfflineThing, offlineUser: OfflineUser, newUbcode: String): ThingPairedEvent {
            val id = URI(
                NXRN(
                    "thingPairedEvent",
                    OpenBleamServices.getTenant(),
                    ObjectId().toResourceID()
                ).toString()
            )
            val occurredOn = Date()
            val triggeredBy = offlineUser.toUserToSyncFragment().toUserDetailData()
            // Changes the caller's offlineThing before it is serialized, so the event object
            // already carries the new ubcode and the caller sees the change too.
            offlineThing.ubcode = newUbcode
            val `object` = offlineThing.toThingToSyncFragment().toThingData()
            return ThingPairedEvent(
                id = id,
                `when` = occurredOn,
                subject = triggeredBy,
                `object` = `object`,
                with = newUbcode
            )
        }
    }

    /**
     * Errors with NoSuchElementException when no stored thing is given; otherwise it sets the
     * emitted thing's ubcode to the event's with value.
     */
    override fun apply(`object`: Maybe<OfflineThing>): Single<OfflineThing> =
        `object`.toSingle().doOnSuccess { thing ->
            thing.ubcode = event.with
        }

    /**
     * Completes at once without touching the database, whereas the form data processor deletes its
     * row on revert.
     */
    override fun revert(): Completable =
        Completable.complete()
}
