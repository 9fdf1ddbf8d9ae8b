/*
 * Password length error holding the minimum, maximum and actual lengths as Strings.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.math.BigDecimal;
import java.util.Map;

public class InvalidPasswordLengthException extends PasswordValidationException {

  private String minimumLength;
  private String maximumLength;
  private String passwordLength;

  InvalidPasswordLengthException(String errorMessage, Map<String, Object> customAttributesExtensions) {
    super(errorMessage);
    // Each entry must be present and a BigDecimal: a missing key throws NullPointerException on
    // toString, another type throws ClassCastException. A BigDecimal of 8 becomes "8".
    this.minimumLength = ((BigDecimal) customAttributesExtensions.get("minimumLength")).toString();
    this.maximumLength = ((BigDecimal) customAttributesExtensions.get("maximumLength")).toString();
    this.passwordLength = ((BigDecimal) customAttributesExtensions.get("passwordLength")).toString();
  }

  public String getMinimumLength() {
    return minimumLength;
  }

  public String getMaximumLength() {
    return maximumLength;
  }


  public String getPasswordLength() {
    return passwordLength;
  }
}
