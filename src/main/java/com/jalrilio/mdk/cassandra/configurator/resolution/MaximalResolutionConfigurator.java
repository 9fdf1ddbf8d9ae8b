/*
 * Picks the supported preview size with the largest pixel area, scanning the list once; among
 * sizes of equal area the first one seen is kept.
 */
package com.jalrilio.mdk.cassandra.configurator.resolution;

import android.hardware.Camera;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import java.util.List;

/**
 * Default configurator that always return the highest resolution
 *
 */
public class MaximalResolutionConfigurator implements ResolutionConfigurator {
    
    /** The logger object. */
    public static final Logger LOGGER = Adele.getLogger("cassandra");

    
    /**
     * {@inheritDoc}
     */
    @Override
    public Camera.Size configure(List<Camera.Size> supportedPreviewSizes) {
        LOGGER.v();
        Camera.Size result = null;
        // Starting at the lowest int lets the first size be taken, so 640x480 (307200) is replaced
        // by 1280x720 (921600); an empty list returns null.
        int surface = Integer.MIN_VALUE;
        
        for (Camera.Size size : supportedPreviewSizes) {
            int mSurface = size.width * size.height;
            if (mSurface > surface) {
                result = size;
                surface = mSurface;
            }
        }
        
        return result;
    }
    
}
