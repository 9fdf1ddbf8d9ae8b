/*
 * Error for a disabled account, built only within this package with a message.
 */
package com.jalrilio.openbleam.services.common.exception;

public class AccountDisabledException extends OpenBleamServicesException {

  AccountDisabledException(String errorMessage) {
    super(errorMessage);
  }

}
