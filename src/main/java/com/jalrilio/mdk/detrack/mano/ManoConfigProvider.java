package com.jalrilio.mdk.detrack.mano;

/**
 * Polled by Mano.processImage on every frame.
 */
public interface ManoConfigProvider {
  /**
   * Configuration for the Mano library
   */
  String getConfig();

  /**
   * Boolean telling if the config provided by {@link ManoConfigProvider#getConfig()} has been updated or
   * not.
   * The new configuration will be loaded if the boolean returns true.
   */
  boolean configHasChanged();
}
