/*
 * Email error built from a message only, so getEmail returns null.
 */
package com.jalrilio.openbleam.services.common.exception;

public class NotAvailableEmailException extends EmailValidationException {

  NotAvailableEmailException(String errorMessage) {
    super(errorMessage);
  }
}
