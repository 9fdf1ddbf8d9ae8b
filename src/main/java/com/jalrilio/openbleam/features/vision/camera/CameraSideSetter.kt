package com.jalrilio.openbleam.features.vision.camera

/**
 * Implemented by the camera owner. It receives 0 or 1 from CameraSettingsView.
 */
interface CameraSideSetter {
    // Set displayed camera side
    fun set(side: Int)
}
