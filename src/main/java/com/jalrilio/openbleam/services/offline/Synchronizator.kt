/*
 * Wraps a Synchronizable so each IndexedBag it yields reaches the caller while only its element is
 * handed to save; beforeStart completes before sync begins, and errors and completion of that
 * chain are forwarded to the caller.
 */
package com.jalrilio.openbleam.services.offline

import com.jalrilio.openbleam.services.offline.service.sync.Synchronizable
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Observable

/**
 * Synchronizator.
 */
class Synchronizator {
    companion object {

        /***********************************************************************************************
         * PUBLIC STATIC METHODS
         *********************************************************************************************** */

        /**
         * To synchronize result.
         *
         * @param synchronizer The synchronizer providing, then saving, the data.
         * @return The resultset observable.
         */
        fun <O> sync(synchronizer: Synchronizable<O>): Observable<IndexedBag<O>> {
            // The chain is cold: if save never subscribes to it, the returned observable emits
            // nothing.
            return io.reactivex.Observable.create<IndexedBag<O>> { suscriber ->
                val observable = synchronizer.beforeStart()
                    .andThen(synchronizer.sync())
                    .doOnNext { suscriber.onNext(it) }
                    .map({ idx -> idx.element })
                    .doOnError { suscriber.onError(it) }
                    .doOnComplete { suscriber.onComplete() }
                // Each bag reaches the outer subscriber before save sees its element.
                synchronizer.save(observable)
            }
        }

    }
}
