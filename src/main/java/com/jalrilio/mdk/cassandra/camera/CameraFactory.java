package com.jalrilio.mdk.cassandra.camera;

/**
 * Factory that creates a camera instance.
 */
public interface CameraFactory {

    /**
     * Returns a newly created camera.
     * @return camera instance.
     */
    CassandraCamera createCamera();
}
