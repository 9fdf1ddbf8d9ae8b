/*
 * Event carrying the Throwable of a server error, which getException returns as given.
 */
package com.jalrilio.openbleam.services.common.event;

public class OnServerErrorEvent extends OpenBleamEvent {

    private Throwable mException;

    public OnServerErrorEvent(Throwable throwable) {
        mException = throwable;
    }

    public Throwable getException() {
        return mException;
    }
}
