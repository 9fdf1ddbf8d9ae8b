/*
 * Wraps a Scan given at construction and hands it back through its single getter.
 */
package com.jalrilio.openbleam.services.scan.event;

import com.jalrilio.openbleam.services.common.data.model.Scan;

public class OnScanUpdatedEvent {

    private Scan scan;

    public OnScanUpdatedEvent(Scan scan) {
        this.scan = scan;
    }

    public Scan getScan () {
        return scan;
    }
}
