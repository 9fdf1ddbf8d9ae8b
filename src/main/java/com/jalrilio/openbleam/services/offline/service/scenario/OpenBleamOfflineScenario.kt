/*
 * Turns a ubcode into a Thing through two chained lookups: first the bleam record in the offline
 * database, then the thing matched to that bleam's stored ubcode through OpenBleamOfflineThing.
 * Failures become functional errors. An empty result set on the bleam lookup becomes
 * BleamNotRecognizeException, and an empty result on the thing lookup becomes
 * BleamUnpairedException carrying the bleam's workspace id. Any other error goes through
 * technicalToFunctionalError. Both subscriptions live in one CompositeDisposable tied to the outer
 * emitter.
 */
package com.jalrilio.openbleam.services.offline.service.scenario

import androidx.room.EmptyResultSetException

import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.exception.BleamNotRecognizeException
import com.jalrilio.openbleam.services.common.exception.BleamUnpairedException
import com.jalrilio.openbleam.services.common.exception.EmptyResultException
import com.jalrilio.openbleam.services.common.exception.technicalToFunctionalError
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class OpenBleamOfflineScenario : OpenBleamOfflineServices(),
        OpenBleamOfflineScenarioContract {

    override fun matchingScenario(ubcode: String): Single<Thing> {
        return Single.create {
            val disposables = CompositeDisposable()
            // Because the composite is bound to the emitter, disposing the returned Single also
            // disposes both the bleam and the thing lookups.
            it.setDisposable(disposables)
            disposables.add(offlineDatabase.offlineBleamDao().getOne(ubcode)
                    .doOnError { error ->
                        it.onError(
                                when (error) {
                                    is EmptyResultSetException -> BleamNotRecognizeException()
                                    else -> error.technicalToFunctionalError()
                                }
                        )
                    }
                    .doOnSuccess { bleam ->
                        LOG.d()
                        // The second lookup uses the ubcode stored on the found bleam, asserted
                        // non-null, rather than the argument. Its subscription joins the same
                        // composite.
                        disposables.add(OpenBleamOfflineThing()
                                .matchingThing(bleam.ubcode!!)
                                .doOnError { error ->
                                    it.onError(
                                            when (error) {
                                                is EmptyResultException -> BleamUnpairedException(bleam.workspaceId)
                                                else -> error.technicalToFunctionalError()
                                            }
                                    )
                                }
                                .doOnSuccess { thingFound ->
                                    it.onSuccess(thingFound)
                                }.subscribe())
                    }.subscribe())
        }
    }

}
