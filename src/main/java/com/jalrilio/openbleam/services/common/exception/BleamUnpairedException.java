/*
 * Error carrying a workspace URI; the public constructor sets it with no message, while the
 * package-private one sets a message and leaves it null.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.net.URI;

public class BleamUnpairedException extends OpenBleamServicesException {

    private URI workspaceId;

    public BleamUnpairedException(URI workspaceId) {
        this.workspaceId = workspaceId;
    }

    BleamUnpairedException(String errorMessage) {
        super(errorMessage);
    }

    public URI getWorkspaceId() {
        return workspaceId;
    }
}
