package com.jalrilio.mdk.cassandra;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.cassandra.camera.CameraFactory;
import com.jalrilio.mdk.cassandra.camera.CassandraCamera;

/**
 * The Cassandra library is used to manipulate Android's camera.
 */
public class Cassandra {
    public static CassandraCamera mCamera;
    public static final Logger LOGGER = Adele.getLogger("cassandra");

    /**
     * Returns the current camera.
     * @return the current camera
     */
    public synchronized static CassandraCamera getCamera() {
        // Callers must run initialize first; there is no lazy default camera.
        if (mCamera == null) {
            throw new RuntimeException("Cassandra has not been initialized.");
        }
        return mCamera;
    }

    /**
     * Initialize Cassandra using the provided factory
     * @param factory the factory that will be used to create the camera
     */
    public synchronized static void initialize(final CameraFactory factory) {
        LOGGER.d();
        // Each call replaces the current camera; a factory returning null leaves getCamera
        // throwing as if never initialized.
        mCamera = factory.createCamera();
    }
}
