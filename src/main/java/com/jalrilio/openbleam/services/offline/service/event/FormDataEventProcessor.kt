/*
 * Shares the storage side of form data event processors: the initial and current state are both
 * the stored OfflineFormData row with the event object's id, read the same way, and saving inserts
 * the row and then reads it back.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.offline.data.event.AbstractEvent
import com.jalrilio.openbleam.services.offline.data.event.data.FormDataData
import com.jalrilio.openbleam.services.offline.data.event.data.UserDetailsData
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import io.reactivex.Maybe
import io.reactivex.Single

internal abstract class FormDataEventProcessor<T: AbstractEvent<FormDataData, UserDetailsData>> :
    EventProcessor<T, OfflineFormData> {

    override fun getInitialState(): Maybe<OfflineFormData> =
        database.offlineFormDataDao().getOne(event.`object`.id)

    override fun getCurrentState(): Maybe<OfflineFormData> =
        database.offlineFormDataDao().getOne(event.`object`.id)

    override fun saveState(`object`: OfflineFormData): Single<OfflineFormData> =
        database.offlineFormDataDao().insert(`object`).andThen(getCurrentState()).toSingle()
}
