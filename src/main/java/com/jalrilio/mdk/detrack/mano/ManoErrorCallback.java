/*
 * Receives nonzero native error codes and their messages from Mano.processImage.
 */
package com.jalrilio.mdk.detrack.mano;

public interface ManoErrorCallback {
  void onError(int error, String message);
}
