package com.jalrilio.mdk.detrack.sniper;

import android.content.Context;
import android.net.Uri;

/**
 * Main class to process a specified {@link android.graphics.Bitmap} URI and detect Bleams within a specified time and memory budgets.
 */
public final class Sniper {

    /**
     * Requests to detect {@link com.jalrilio.mdk.detrack.Bleam} codes in the specified bitmap.
     * <p>
     * The processing runs on a new thread, so this method can safely be called from the main thread.
     *
     * @param context           The application context
     * @param licenseKey        Your Detrack SDK license
     * @param bitmapUri         The native {@link android.graphics.Bitmap} Uri to scan
     * @param maxPixelsInMemory The pixels budget in memory
     * @param maxTimeInMillis The elapsed time budget in milliseconds
     * @param finishCallback    The {@link FinishCallback}, result of the {@link android.graphics.Bitmap} processing
     * @param errorCallback     Notifier for errors
     * @param progressCallback The {@link ProgressCallback}, notify about processing progress compared to time budget and {@link android.graphics.Bitmap} size
     */
    public static void process(Context context,
                               String licenseKey,
                               Uri bitmapUri,
                               int maxPixelsInMemory,
                               long maxTimeInMillis,
                               FinishCallback finishCallback,
                               ErrorCallback errorCallback,
                               ProgressCallback progressCallback) {

        // Returns at once. Every callback runs on the new worker thread, not the caller's, so UI
        // work in them must be posted back to the main thread.
        new SniperProcessor(context, licenseKey, bitmapUri, maxPixelsInMemory, maxTimeInMillis, finishCallback, errorCallback, progressCallback).start();
    }
}
