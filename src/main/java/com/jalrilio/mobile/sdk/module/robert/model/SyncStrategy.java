/*
 * Stored by name in the STRATEGY column and used to filter queries.
 */
package com.jalrilio.mobile.sdk.module.robert.model;

public enum SyncStrategy {
    SYNC_MANUALLY        ,
    SYNC_AT_CONNECTION
}
