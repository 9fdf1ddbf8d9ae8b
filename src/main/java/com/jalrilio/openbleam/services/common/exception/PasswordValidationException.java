/*
 * Abstract base for the password errors, taking only a message.
 */
package com.jalrilio.openbleam.services.common.exception;

public abstract class PasswordValidationException extends OpenBleamServicesException {
  PasswordValidationException(String errorMessage) {
    super(errorMessage);
  }
}
