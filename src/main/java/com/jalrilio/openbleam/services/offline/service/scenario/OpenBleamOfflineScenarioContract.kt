/*
 * Declares the lookup from a bleam ubcode to its matching Thing, emitted as a Single.
 */
package com.jalrilio.openbleam.services.offline.service.scenario

import com.jalrilio.openbleam.services.common.data.model.Thing

import io.reactivex.Single

interface OpenBleamOfflineScenarioContract {

    fun matchingScenario(ubcode: String): Single<Thing>

}
