/*
 * Password error that also keeps the expected format, read from a map of extension attributes.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.util.Map;

public class InvalidPasswordFormatException extends PasswordValidationException {

  private String format;

  InvalidPasswordFormatException(String errorMessage, Map<String, Object> customAttributesExtensions) {
    super(errorMessage);
    // A missing "format" entry leaves format null; a non-String value throws ClassCastException.
    this.format = (String) customAttributesExtensions.get("format");
  }

  public String getFormat() {
    return format;
  }
}
