package com.jalrilio.mdk.detrack.mano;

/**
 * Called once by Mano. The result is cached until Mano.license is set to null again.
 */
public interface ManoLicenseProvider {
  /**
   * Returns the license used to process manometers
   */
  String provide();
}
