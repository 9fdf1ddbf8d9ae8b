package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingPairedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingUnpairedEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.exception.NoEventProcessorFoundException
import com.jalrilio.openbleam.services.offline.service.EventProcessor
import com.jalrilio.openbleam.services.offline.util.Json
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Event service for processing new events.
 *
 * Process the associated processor & store the result in database.
 * Undo events & re-process the following events of the same relation when the processor cascades deletes.
 */
class EventService(val database: OfflineDatabase) {

    /**
     * Find the [EventProcessor] bound to event then process it.
     */
    fun <T: DomainEvent, O: Any> process(event: T): Single<O>
            where T: Processored<T, O> = process(event.processor(database), false)

    /**
     * Apply the event on the current state, save the new state & store the event unless skipped.
     */
    fun <E: DomainEvent, O: Any, T: EventProcessor<E, O>> process(processor: T,
                                                             skipEventPersistence: Boolean) =
            processor.apply(processor.getCurrentState())
                    .flatMap(processor::saveState).doOnSuccess { _ ->
                        if (!skipEventPersistence) {
                            // blockingAwait makes the event row be written before the result
                            // reaches subscribers. doOnSuccess runs only when apply and saveState
                            // succeed.
                            database.offlineEventDao().insert(
                                    OfflineEvent(processor.event.id,
                                            processor.event.type,
                                            processor.relationId,
                                            processor.event.`when`,
                                            Json.toJson(processor.event))).blockingAwait()
                        }
                    }

    /**
     * Undo the event with the processor bound to its type.
     */
    fun undoEvent(event: DomainEvent) =
            when (event.javaClass) {
                // The match is on the exact class, so a subclass of these events falls through to
                // the exception. The cast fixes the type parameters of the generic undo.
                ThingPairedEvent::class.java -> undo(event as ThingPairedEvent)
                ThingUnpairedEvent::class.java -> undo(event as ThingUnpairedEvent)
                FormDataSubmittedEvent::class.java -> undo(event as FormDataSubmittedEvent)
                else -> throw NoEventProcessorFoundException(event)
            }

    /**
     * Revert the event with the processor bound to its type.
     */
    internal fun revert(event: DomainEvent) =
        when (event.javaClass) {
            // The match is on the exact class, as in undoEvent. Each branch builds a fresh
            // processor from the event.
            ThingPairedEvent::class.java -> (event as ThingPairedEvent).processor(database).revert()
            ThingUnpairedEvent::class.java -> (event as ThingUnpairedEvent).processor(database).revert()
            FormDataSubmittedEvent::class.java -> (event as FormDataSubmittedEvent).processor(database).revert()
            else -> throw NoEventProcessorFoundException(event)
        }

    /**
     * Remove an event & revert it.
     *
     * If the processor of the [event] cascades deletes, the later events of the same relation
     * are reverted & removed with the event, the initial state is restored, then the remaining
     * events of the relation are re-applied.
     * Otherwise, only revert.
     */
    fun <T: DomainEvent, O: Any> undo(event: T): Completable where T: Processored<T, O> =
            if (event.processor(database).deleteCascade) {
                // This is set from the saved initial state and read when the remaining events are
                // re-applied. It stays null if saving the initial state fails.
                var state: O? = null

                // The later events come newest first, so they are reverted in the reverse order of
                // their application.
                database.offlineEventDao()
                        .findEventBySameRelationAndDatePosteriorByDateDesc(event.processor(database).relationId, event.`when`)
                        .flattenAsObservable { it }.map { it.toEvent() }.doOnNext {
                            // Blocking makes each revert finish before its row is deleted in the
                            // next step.
                            revert(it).blockingAwait()
                        }.flatMapCompletable {
                            // The initial state is loaded only after every later event has been
                            // reverted and deleted.
                            database.offlineEventDao().deleteById(it.id)
                        }.andThen(database.offlineEventDao().deleteById(event.id))
                        .andThen(event.processor(database).getInitialState())
                        .flatMapSingle { event.processor(database).saveState(it) }
                        .doOnEvent { s, _ -> state = s }
                        .flatMap { database.offlineEventDao().findByRelationDateAsc(event.processor(database).relationId!!) }
                        .flatMapObservable { list ->
                            Observable.fromArray(list)
                                .flatMapIterable { it }
                                .map { it.toEvent() }
                                .doOnNext { revert(it).blockingAwait() }
                                .map { it to apply(it, state).blockingGet() }
                                .flatMapSingle { saveState(it.first, it.second) }
                }.ignoreElements()
            } else {
                // The row is deleted only after the revert completes. A failed revert leaves the
                // event stored.
                revert(event).andThen(database.offlineEventDao().deleteById(event.id))
            }

    /**
     * Apply the processor associated with the event.
     */
    internal fun apply(event: DomainEvent, state: Any?) =
            when (event.javaClass) {
                // A null state, or one that is not an OfflineThing, becomes Maybe.never(), which
                // never emits or completes.
                ThingPairedEvent::class.java -> (event as ThingPairedEvent).processor(database)
                        .apply((state as? OfflineThing)?.let { Maybe.just(it) } ?: Maybe.never())
                ThingUnpairedEvent::class.java -> (event as ThingUnpairedEvent).processor(database)
                        .apply((state as? OfflineThing)?.let { Maybe.just(it) } ?: Maybe.never())
                // Here the state must be an OfflineFormData, or the Maybe never signals.
                FormDataSubmittedEvent::class.java -> (event as FormDataSubmittedEvent).processor(database)
                        .apply((state as? OfflineFormData)?.let { Maybe.just(it) } ?: Maybe.never())
                else -> throw NoEventProcessorFoundException(event)
            }

    /**
     * Save the new state with the processor associated with the event.
     */
    internal fun saveState(event: DomainEvent, state: Any?) =
            when (event.javaClass) {
                // The unsafe cast throws if the state is null or of the wrong type for the event.
                ThingPairedEvent::class.java -> (event as ThingPairedEvent).processor(database).saveState(state as OfflineThing)
                ThingUnpairedEvent::class.java -> (event as ThingUnpairedEvent).processor(database).saveState(state as OfflineThing)
                FormDataSubmittedEvent::class.java -> (event as FormDataSubmittedEvent).processor(database).saveState(state as OfflineFormData)
                else -> throw NoEventProcessorFoundException(event)
            }

}
