package com.jalrilio.mdk.cassandra.configurator.resolution;

import android.hardware.Camera;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import java.util.List;

/**
 * Configurator that always return same resolution
 *
 */
public class FixedResolutionConfigurator implements ResolutionConfigurator {

    /** The logger object. */
    public static final Logger LOGGER = Adele.getLogger("cassandra");

    /** The width. */
    public final int mWidth;

    /** The height. */
    public final int mHeight;

    /**
     * Instantiates a new fixed resolution configurator.
     *
     * @param width the width
     * @param height the height
     */
    public FixedResolutionConfigurator(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Camera.Size configure(List<Camera.Size> supportedPreviewSizes) {
        LOGGER.v();

        for (Camera.Size size : supportedPreviewSizes) {
            if ((size.width == mWidth) && (size.height == mHeight)) {
                return size;
            }
        }

        // picks supported resolution nearer to targetted resolution
        Camera.Size result = null;
        int surface = mWidth * mHeight;
        int diff = Integer.MAX_VALUE;

        for (Camera.Size size : supportedPreviewSizes) {
            int mDiff = Math.abs(size.width * size.height - surface);
            if (mDiff < diff) {
                diff = mDiff;
                result = size;
            }
        }

        return result;
    }

}
