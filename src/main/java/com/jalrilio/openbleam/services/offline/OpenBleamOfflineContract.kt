package com.jalrilio.openbleam.services.offline

import com.google.gson.JsonElement
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.URI

/**
 * OfflineContract.
 */
interface OpenBleamOfflineContract {

    /**
     * To get the current sate.
     *
     * @return The current state.
     */
    fun state(): OfflineState

    /**
     * To start (or restart) syhcing data between local and remote server.
     *
     * @param persistState If the state has to be persisted.
     * @return The observable to observe the progression.
     */
    fun start(persistState: Boolean = true): Observable<OfflineSyncProgressedEvent>

    /**
     * To stop syncing data.
     *
     * @return The observable to observe the progression.
     */
    fun stop(): Observable<OfflineSyncProgressedEvent>

    /**
     * To retrieve or update events by the one specified by his ID.
     *
     * @param id The event of id to get or the parent to get.
     * @return The list of downloaded or updated events.
     */
    fun syncEvent(id: URI): Observable<IndexedBag<JsonElement>>

    /**
     * To delete an event is persisted on server.
     *
     * @param id The event id to delete.
     */
    fun removeEvents(id: URI): Completable

    /**
     * To delete events from specifed type.
     *
     * @param type The type of event to remove.
     * @return A completable.
     */
    fun deleteEventByType(type: String): Completable

    /**
     * To get all internal actions.state
     *
     * @return The full actions.state stored datas.
     */
    fun getAllEvent(): Single<MutableList<DomainEvent>>

    /**
     * To get a specific event by his identifier.
     *
     * @param relationId Identifier.
     * @return List of event according to the specified identifier as parent or event itself.
     */
    fun getByRelation(relationId: URI): Single<MutableList<DomainEvent>>

    /**
     * Nearly to get the number of form to send to backend when online.
     */
    val formCount: Int

    /**
     * To extract all saved form data to synchronize with backend when online.
     *
     * @return A list of form data to synchronize.
     */
    fun extractFormData(): Single<List<OfflineFormData>>

    /**
     * To remove all form to synchronize.
     *
     * @return A completable.
     */
    fun deleteFormDataToSync(): Completable

    /**
     * To retrieve all data related to events to save on the phone.
     *
     * @return The count.
     */
    val allEventCounter: Int
}
