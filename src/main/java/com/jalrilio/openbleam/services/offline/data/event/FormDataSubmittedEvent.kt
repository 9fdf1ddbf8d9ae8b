package com.jalrilio.openbleam.services.offline.data.event

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.data.FormDataData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import com.jalrilio.openbleam.services.offline.service.event.FormDataSubmittedEventProcessor
import com.jalrilio.openbleam.services.offline.service.event.Processored
import java.net.URI
import java.util.Date

/**
 * A class representing the event of a form data submission.
 * @param id the id of the event.
 * @param when the date of the event occurrence.
 * @param subject the user who submitted the form.
 * @param object the form data submitted.
 * @param context the context of the submitted data.
 */
data class FormDataSubmittedEvent(override val id: URI,
                                  override val `when`: Date,
                                  override val subject: UserDetailsData,
                                  override val `object`: FormDataData,
                                  val context: FormDataSubmittedContext): AbstractEvent<FormDataData,
        UserDetailsData>(TYPE, id, `when`, subject, `object`), Processored<FormDataSubmittedEvent, OfflineFormData> {

    companion object {
        /**
         * The type of this event.
         */
        const val TYPE = "FormDataSubmittedEvent"
    }

    /**
     * Each call builds a new processor bound to this event and the given database, typed to
     * produce OfflineFormData as its result model.
     */
    override fun processor(database: OfflineDatabase): EventProcessor<FormDataSubmittedEvent, OfflineFormData> =
            FormDataSubmittedEventProcessor(this, database)

}
