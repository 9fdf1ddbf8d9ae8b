/*
 * Delivers each published object to current subscribers whose requested class matches it; a
 * PublishSubject replays nothing to later subscribers.
 */
package com.jalrilio.openbleam.features.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Simple application-wide event bus.
 */
object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
