package com.jalrilio.openbleam.services.common.exception;

/**
 * Exception to define error when there is a URL format exception
 */
public class OpenBleamHttpUrlFormatException extends OpenBleamServicesException {
    /**
     * Fixed message and no cause; nothing about the offending URL is kept.
     */
    public OpenBleamHttpUrlFormatException() {
        super("Not well-formed HTTP or HTTPS");
    }
}
