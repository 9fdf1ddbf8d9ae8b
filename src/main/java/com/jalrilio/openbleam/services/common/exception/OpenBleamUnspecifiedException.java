package com.jalrilio.openbleam.services.common.exception;

/**
 * Exception to define an unspecified error from the server
 */
public class OpenBleamUnspecifiedException extends OpenBleamServicesException {
    /**
     * Package-private, so only this package can create instances.
     */
    OpenBleamUnspecifiedException(String errorMessage) {
        super(errorMessage);
    }
}
