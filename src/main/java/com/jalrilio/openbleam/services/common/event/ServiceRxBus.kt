/*
 * Process-wide event bus: publish feeds one PublishSubject and listen filters it by class, so
 * subscribers see only events published after subscribing.
 */
package com.jalrilio.openbleam.services.common.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object ServiceRxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }

}
