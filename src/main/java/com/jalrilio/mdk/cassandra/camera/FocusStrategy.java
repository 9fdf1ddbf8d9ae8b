package com.jalrilio.mdk.cassandra.camera;

/**
 * Enum describing focus mode.
 */
public enum FocusStrategy {
    /**
     * Focus mode for augmented reality.
     */
    AUGMENTED_REALITY,
    /**
     * Focus mode for scanning small bleams.
     */
    SCAN_SMALL_BLEAM,
    /**
     * Focus mode for taking pictures.
     */
    PICTURE_TAKING;
}
