/*
 * Token error built in this package with only a message.
 */
package com.jalrilio.openbleam.services.common.exception;

public class TokenInvalidException extends TokenValidationException {

  TokenInvalidException(String errorMessage) {
    super(errorMessage);
  }
}
