/*
 * Holds the result of one successful manometer reading: a ubcode decoded from nine bytes, the
 * needle angle in degrees and the 400x400 debug bitmap. All three are set once in the constructor
 * and are exposed both as public final fields and through getters. Mano.processImage creates it
 * only when readMano succeeds with exactly one detection.
 */
package com.jalrilio.mdk.detrack.mano;

import android.graphics.Bitmap;

public class Manometer {

  /**
   * U code encoded by the Bleams
   */
  public final String ubcode;
  /**
   * Angle in degrees.
   */
  public final double needleAngle;
  /**
   * Result of unwarping the manometer
   */
  public final Bitmap unwarpedImage;

  public Manometer(String ubcode, double needleAngle, Bitmap unwarpedImage) {
    this.ubcode = ubcode;
    this.needleAngle = needleAngle;
    this.unwarpedImage = unwarpedImage;
  }

  public double getNeedleAngle() {
    return needleAngle;
  }

  public String getUbcode() {
    return ubcode;
  }

  public Bitmap getUnwarpedImage() {
    return unwarpedImage;
  }

  @SuppressWarnings("StringBufferReplaceableByString")
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Manometer{");
    sb.append("ubcode='").append(ubcode).append('\'');
    sb.append(", needleAngle=").append(needleAngle);
    sb.append(", unwarpedImage=").append(unwarpedImage);
    sb.append('}');
    return sb.toString();
  }
}
