package com.jalrilio.mdk.cassandra.configurator.resolution;

import android.hardware.Camera;

import java.util.List;

/**
 * Interface for determining camera preview resolution
 *
 */
public interface ResolutionConfigurator {
    
    /**
     * Configure.
     *
     * @param supportedPreviewSize the supported preview size
     * @return the camera. size
     */
    Camera.Size configure(List<Camera.Size> supportedPreviewSize);
    
}
