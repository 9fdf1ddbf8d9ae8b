/*
 * Bus event carrying the services exception from a failed scenario submission; OpenBleamScenario
 * publishes it from its response observer's onError.
 */
package com.jalrilio.openbleam.services.scenario.event;

import com.jalrilio.openbleam.services.common.event.OpenBleamEvent;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;

public class OnScenarioSubmitEventErrorEvent extends OpenBleamEvent {

    private OpenBleamServicesException mException;

    public OnScenarioSubmitEventErrorEvent(OpenBleamServicesException exception) {
        this.mException = exception;
    }

    public OpenBleamServicesException getException() {
        return mException;
    }

    /**
     * False only when the event was built with a null exception.
     */
    public boolean hasException() {
        return mException != null;
    }
}
