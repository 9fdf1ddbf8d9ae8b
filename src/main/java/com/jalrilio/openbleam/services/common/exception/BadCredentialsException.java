/*
 * Error for bad credentials, with a public constructor taking the message.
 */
package com.jalrilio.openbleam.services.common.exception;

public class BadCredentialsException extends OpenBleamServicesException {

  public BadCredentialsException(String errorMessage) {
    super(errorMessage);
  }

}
