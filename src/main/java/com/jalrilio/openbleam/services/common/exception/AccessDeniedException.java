/*
 * Denied-access error carrying only a message; its constructor is package-private.
 */
package com.jalrilio.openbleam.services.common.exception;

public class AccessDeniedException extends OpenBleamServicesException {

  AccessDeniedException(String errorMessage) {
    super(errorMessage);
  }

}
