package com.jalrilio.mdk.detrack.sniper;

/**
 * Interface defining the callback.
 */
public interface FinishCallback {
    /**
     * Called by {@link Sniper} if a {@link com.jalrilio.mdk.detrack.Bleam} has been found, or nothing has been detected in the bitmap.
     *
     * @param reason The {@link FinishReason}
     * @param results The {@link SniperResults}
     */
    void onFinish(FinishReason reason, SniperResults results);
}
