package com.jalrilio.mdk.cassandra.configurator.orientation;

import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Configurator that follows the display rotation, so the preview stays upright
 *
 */
public class AutomaticOrientationConfigurator implements DisplayOrientationConfigurator {

    /** The window manager giving the display rotation. */
    public final WindowManager windowManager;

    /**
     * Instantiates a new automatic configurator.
     */
    public AutomaticOrientationConfigurator(WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int configure(Camera.CameraInfo cameraInfo) {
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so its rotation is compensated the other way.
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }



}
