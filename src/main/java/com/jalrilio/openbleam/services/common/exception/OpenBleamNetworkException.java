package com.jalrilio.openbleam.services.common.exception;

/**
 * Exception to define error when there is a network exception
 */
public class OpenBleamNetworkException extends OpenBleamServicesException {
    /**
     * Public and message only; no cause is attached.
     */
    public OpenBleamNetworkException(String errorMessage) {
        super(errorMessage);
    }
}
