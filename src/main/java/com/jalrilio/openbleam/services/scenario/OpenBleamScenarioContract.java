/*
 * Declares one operation: submit a scanned ubcode and get back a Single that yields the resulting
 * Scan.
 */
package com.jalrilio.openbleam.services.scenario;

import com.jalrilio.openbleam.services.common.data.model.Scan;

import io.reactivex.Single;

public interface OpenBleamScenarioContract {

    Single<Scan> submitEvent(final String ubCode);
}
