package com.jalrilio.openbleam.services.offline.data.event

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.data.ThingData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import com.jalrilio.openbleam.services.offline.service.event.Processored
import com.jalrilio.openbleam.services.offline.service.event.ThingPairedEventProcessor
import java.net.URI
import java.util.Date

/**
 * A class representing the event of a thing paired to a user application.
 * @param id the id of the event.
 * @param when the date of the event occurrence.
 * @param subject the user account to which the thing was paired.
 * @param object the thing that was paired to the user account.
 * @param with the method used to pair the thing to the user account.
 */
data class ThingPairedEvent(override val id: URI,
                            override val `when`: Date,
                            override val subject: UserDetailsData,
                            override val `object`: ThingData,
                            val with: String): AbstractEvent<ThingData, UserDetailsData>(TYPE, id, `when`, subject, `object`), Processored<ThingPairedEvent, OfflineThing> {

    companion object {
        /**
         * The type of this event.
         */
        const val TYPE = "ThingPairedEvent"
    }

    /**
     * Each call builds a fresh processor tied to this event and the given database, typed to
     * produce OfflineThing as its result model.
     */
    override fun processor(database: OfflineDatabase): EventProcessor<ThingPairedEvent, OfflineThing> =
            ThingPairedEventProcessor(this, database)

}
