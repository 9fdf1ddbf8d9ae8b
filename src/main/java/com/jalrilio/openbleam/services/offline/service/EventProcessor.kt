/*
 * Contract for a handler bound to one domain event T and a state type O. It reads state, applies
 * or reverts the event and saves state, all through Rx types.
 */
package com.jalrilio.openbleam.services.offline.service

import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.net.URI

interface EventProcessor<T: DomainEvent, O: Any>  {

    fun getInitialState(): Maybe<O>

    fun getCurrentState(): Maybe<O>

    val event: T

    val deleteCascade: Boolean

    val relationId: URI

    val database: OfflineDatabase

    /**
     * Takes the prior state as a Maybe, so it may be empty, and emits the resulting state.
     */
    fun apply(state: Maybe<O>): Single<O>

    fun revert(): Completable

    fun saveState(state: O): Single<O>
}
