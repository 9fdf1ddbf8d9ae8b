package com.jalrilio.mdk.cassandra.camera;

/**
 * Interface that allows to read camera frames
 */
public interface FrameCallback {
    /**
     * Simple call back used when a frame is available.
     *
     * @param frame      a raw data
     * @param width      the width of the frame
     * @param height     the height of the frame
     * @param resolution the resolution on width used to get the frame
     */
    void onFrameReceived(final byte[] frame, int width, int height, int resolution);
}
