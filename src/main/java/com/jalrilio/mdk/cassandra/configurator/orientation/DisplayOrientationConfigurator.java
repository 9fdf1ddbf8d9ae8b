package com.jalrilio.mdk.cassandra.configurator.orientation;

import android.hardware.Camera;

/**
 * Interface for determining display orientation
 *
 */
public interface DisplayOrientationConfigurator {

    int configure(Camera.CameraInfo cameraInfo);

}
