package com.jalrilio.mdk.detrack;

/**
 * Selects which native homography call DeTrack.getBleamHomography(int, CoordinateSystem, double[])
 * uses.
 */
public enum CoordinateSystem {
  /**
   * Computation of pose and homography in absolute image coordinates
   */
  IMAGE,
  /**
   * Computation of pose and homography in normalized coordinates
   */
  NORMALIZED_IMAGE
}
