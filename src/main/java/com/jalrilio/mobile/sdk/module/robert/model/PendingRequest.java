/*
 * Wraps a Request with what is needed to keep it for a later send: an id, a tag, a creation time,
 * the accepted status codes, a sync strategy and an attempt counter. RobertRepository stores each
 * field in its own column and rebuilds the object through the full constructor, so that
 * constructor must accept every value read back.
 */
package com.jalrilio.mobile.sdk.module.robert.model;

import java.util.UUID;

public class PendingRequest {

    private String          id              ;
    private String          tag             ;
    private long            timestamp       ;
    private Request         request         ;
    private AcceptedCodes   acceptedCodes   ;
    private SyncStrategy    strategy        ;
    private int             attemptCount    ;

    public PendingRequest
            (
                    String          id            ,
                    String          tag           ,
                    long            timestamp     ,
                    Request         request       ,
                    AcceptedCodes   acceptedCodes ,
                    SyncStrategy    strategy      ,
                    int             attemptCount
            ) {
        this.id             = id                                        ;
        // A null tag becomes an empty string and null accepted codes become the 200 to 299
        // default, so the getters for these two never return null.
        this.tag            = tag == null ? "" : tag                    ;
        this.timestamp      = timestamp                                 ;
        this.request        = request                                   ;
        this.acceptedCodes  = acceptedCodes == null ? AcceptedCodes.DEFAULT_INSTANCE() : acceptedCodes;
        this.strategy       = strategy                                  ;
        this.attemptCount   = attemptCount                              ;
    }

    /**
     * A new request gets a random UUID, the current time in milliseconds and an attempt count of
     * 1.
     */
    public PendingRequest(String tag, Request request, SyncStrategy strategy) {
        this(UUID.randomUUID().toString(), tag, System.currentTimeMillis(), request, null, strategy, 1);
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Request getRequest() {
        return request;
    }

    public AcceptedCodes getAcceptedCodes() {
        return acceptedCodes;
    }

    public SyncStrategy getStrategy() {
        return strategy;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void newAttempt() {
        this.attemptCount++;
    }
}
