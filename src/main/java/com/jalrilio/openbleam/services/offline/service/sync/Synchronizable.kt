/*
 * Contract for syncing one entity type: clear storage, stream fetched items with progress, then
 * persist them.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable

interface Synchronizable<O> {

    fun beforeStart(): Completable

    fun sync(): Observable<IndexedBag<O>>

    fun save(objects: Observable<O>)
}
