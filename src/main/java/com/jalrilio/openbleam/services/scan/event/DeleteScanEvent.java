/*
 * Holds one thing URI, set at construction and only read back afterwards.
 */
package com.jalrilio.openbleam.services.scan.event;

import java.net.URI;

public class DeleteScanEvent {

    private URI thingId;

    public DeleteScanEvent(URI thingId) {
        this.thingId = thingId;
    }

    public URI getThingId() {
        return thingId;
    }
}
