/*
 * Receives the bleams that the scanner view detects in one camera frame.
 */
package com.jalrilio.openbleam.willow.tasks.UbcodeReader;

import com.jalrilio.mdk.tag.Bleam;

import java.util.List;

public interface BleamsListener {

    void onBleamsReceived(List<Bleam> bleams);
}
