/*
 * Callback through which CameraSettingsView pushes the chosen camera side.
 */
package com.jalrilio.openbleam.willow.components;

import com.jalrilio.mdk.cassandra.camera.CameraSide;

public interface CameraSideSetter {
    void set(CameraSide side);
}
