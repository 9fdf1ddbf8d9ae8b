package com.jalrilio.mdk.detrack.sniper;

/**
 * Callback interface notifying about processing progress.
 */
public interface ProgressCallback {

    /**
     * Called by {@link Sniper} during progress.
     *
     * @param areaPercentage processed area percentage
     * @param timePercentage elapsed time percentage
     */
    void onProgress(int areaPercentage, int timePercentage);
}
