/*
 * Token error that keeps the token's jti and its expiration date, both read from an attribute map.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.util.Map;

public class TokenExpiredException extends TokenValidationException {

  private String jti;
  private String expirationDate;

  TokenExpiredException(String errorMessage, Map<String, Object> customAttributesExtensions) {
    super(errorMessage);
    // Both entries are cast to String; a missing key gives null and a non-String value throws
    // ClassCastException.
    this.jti = (String) customAttributesExtensions.get("jti");
    this.expirationDate = (String) customAttributesExtensions.get("expirationDate");
  }

  public String getJti() {
    return jti;
  }

  public String getExpirationDate() {
    return expirationDate;
  }
}
