package com.jalrilio.mdk.cassandra.camera;

/**
 * Enum representing the camera placement.
 */
public enum CameraSide {
    /**
     * The camera is on the back of the phone.
     */
    BACK,
    /**
     * The camera is on the front of the phone.
     */
    FRONT;
}
