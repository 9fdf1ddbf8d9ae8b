/*
 * Enumerates three user states: ACTIVE, INACTIVE and PENDING, carrying no data.
 */
package com.jalrilio.openbleam.services.auth;

public enum UserStatus {
  ACTIVE,
  INACTIVE,
  PENDING
}
