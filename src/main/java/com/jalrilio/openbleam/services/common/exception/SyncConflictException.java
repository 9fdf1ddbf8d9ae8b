/*
 * Sync conflict error carrying the URI of the event at fault and, once set, a relation URI.
 */
package com.jalrilio.openbleam.services.common.exception;

import java.net.URI;

public class SyncConflictException extends OpenBleamServicesException {

  private URI relationId;
  private URI guiltyEventId;

  /**
   * Calls the parent's no-argument constructor, so no message or cause is given.
   */
  public SyncConflictException(URI guiltyEventId) {
    this.guiltyEventId = guiltyEventId;
  }

  public SyncConflictException(URI guiltyEventId, Throwable t) {
    super(t);
    this.guiltyEventId = guiltyEventId;
  }

  /**
   * guiltyEventId stays null with this constructor.
   */
  public SyncConflictException(String errorMessage) {
    super(errorMessage);
  }

  public URI getGuiltyEventId() {
    return guiltyEventId;
  }

  /**
   * The only setter; relationId stays null until it is called.
   */
  public void setRelationId(URI relationId) {
    this.relationId = relationId;
  }

  public URI getRelationId() {
    return relationId;
  }
}
