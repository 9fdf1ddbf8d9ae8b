package com.jalrilio.mdk.cassandra.configurator.orientation;

import android.hardware.Camera;

/**
 * Configurator that always returns the same display orientation
 *
 */
public class FixedDisplayOrientationConfigurator implements DisplayOrientationConfigurator {

    /** The orientation. */
    public final int orientation;

    /**
     * Instantiates a new fixed configurator.
     */
    public FixedDisplayOrientationConfigurator(int orientation) {
        super();
        this.orientation = orientation;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int configure(Camera.CameraInfo cameraInfo) {
        return orientation;
    }



}
