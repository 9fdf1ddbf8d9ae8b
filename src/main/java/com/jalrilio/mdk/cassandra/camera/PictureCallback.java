package com.jalrilio.mdk.cassandra.camera;

/**
 * Interface defining an action taken when a picture is done.
 */
public interface PictureCallback {

    /**
     * This callback should be called when a picture is taken.
     *
     * @param frame      a raw data
     * @param width  the width of the picture
     * @param height the height of the picture
     */
    void onPictureTaken(final byte[] frame, int width, int height);
}
