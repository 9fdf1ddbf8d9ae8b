package com.jalrilio.mdk.detrack.sniper;

/**
 * Interface defining the callback.
 */
public interface ErrorCallback {
    /**
     * Called by {@link Sniper} to notify error.
     *
     * @param throwable The {@link Throwable} throw while processing the image
     */
    void onError(Throwable throwable);
}
