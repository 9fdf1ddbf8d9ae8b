/*
 * Callback through which CameraSettingsView pushes the chosen flash state.
 */
package com.jalrilio.openbleam.willow.components;

public interface CameraFlashSetter {
    void set(boolean active);
}
