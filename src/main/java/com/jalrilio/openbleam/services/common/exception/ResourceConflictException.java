/*
 * Resource conflict error with a public constructor that takes a message.
 */
package com.jalrilio.openbleam.services.common.exception;

public class ResourceConflictException extends OpenBleamServicesException {

  public ResourceConflictException(String errorMessage) {
    super(errorMessage);
  }

}
