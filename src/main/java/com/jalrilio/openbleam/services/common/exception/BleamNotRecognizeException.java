/*
 * Error type that can be created publicly without a message, or with one from inside this package.
 */
package com.jalrilio.openbleam.services.common.exception;

public class BleamNotRecognizeException extends OpenBleamServicesException {
    public BleamNotRecognizeException() {
        super();
    }

    BleamNotRecognizeException(String errorMessage) {
        super(errorMessage);
    }
}
