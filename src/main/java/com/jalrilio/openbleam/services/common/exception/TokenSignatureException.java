/*
 * Token signature error built in this package from a message alone.
 */
package com.jalrilio.openbleam.services.common.exception;

public class TokenSignatureException extends TokenValidationException {

  TokenSignatureException(String errorMessage) {
    super(errorMessage);
  }
}
