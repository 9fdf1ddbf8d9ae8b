/*
 * Abstract base for email errors that can keep the email address the error is about.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.util.Map;

public abstract class EmailValidationException extends OpenBleamServicesException {

  private String email;

  EmailValidationException(String errorMessage, Map<String, Object> customAttributesExtensions) {
    super(errorMessage);
    // Reads the "email" entry cast to String; a missing entry leaves email null, and a null map
    // throws NullPointerException.
    this.email = (String) customAttributesExtensions.get("email");
  }

  EmailValidationException(String errorMessage) {
    super(errorMessage);
  }

  public String getEmail() {
    return email;
  }
}
