package com.jalrilio.openbleam.services.offline.data.event

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.data.ThingData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import com.jalrilio.openbleam.services.offline.service.event.Processored
import com.jalrilio.openbleam.services.offline.service.event.ThingUnpairedEventProcessor
import java.net.URI
import java.util.Date

/**
 * A class representing the event of a thing being unpaired from a user application.
 * @param id the id of the event.
 * @param when the date of the event occurrence.
 * @param subject the user account from which the thing was unpaired.
 * @param object the thing that was unpaired from the user account.
 */
data class ThingUnpairedEvent(override val id: URI,
                              override val `when`: Date,
                              override val subject: UserDetailsData,
                              override val `object`: ThingData): AbstractEvent<ThingData, UserDetailsData>(TYPE, id, `when`, subject, `object`), Processored<ThingUnpairedEvent, OfflineThing> {

    companion object {
        /**
         * The type of this event.
         */
        const val TYPE = "ThingUnpairedEvent"
    }

    /**
     * Each call builds a fresh processor bound to this event and the given database, producing
     * OfflineThing.
     */
    override fun processor(database: OfflineDatabase): EventProcessor<ThingUnpairedEvent, OfflineThing> =
            ThingUnpairedEventProcessor(this, database)

}
