package com.jalrilio.mdk.cassandra.camera;

/**
 * Interface defining actions done during a camera lifecycle.
 */
public interface LifecycleCallback {

    /**
     * Called when a camera is ready to deliver frame data.
     *
     * @param width  the width of the frames
     * @param height the height of the frames
     */
    void onFrameStreamStart(int width, int height);

    /**
     * Called when no more frames are available.
     */
    void onFrameStreamEnd();
}
