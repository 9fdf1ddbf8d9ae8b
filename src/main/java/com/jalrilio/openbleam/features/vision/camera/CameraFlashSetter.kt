package com.jalrilio.openbleam.features.vision.camera

/**
 * Implemented by the camera owner. true turns the torch on, false turns it off.
 */
interface CameraFlashSetter {
    // Set enabled torch
    fun set(flash: Boolean)
}
