package com.jalrilio.mdk.error;

/**
 * This interface is use to get logs and errors.
 */
public interface ErrorCallback {

    void onError(String context, Throwable error);
}
