/*
 * Abstract base of the token errors, built in this package with a message.
 */
package com.jalrilio.openbleam.services.common.exception;

public abstract class TokenValidationException extends OpenBleamServicesException {

    TokenValidationException(String errorMessage) {
        super(errorMessage);
    }
}
