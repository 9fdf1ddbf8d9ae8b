package com.jalrilio.mdk.detrack;

/**
 * Each setting is paired with an override flag. A value counts only while its flag is true, which
 * lets callers tell "not set" apart from a real 0 or false.
 */
public class DeTrackOptions {
  private boolean override_maxDeltaIntraClass;
  private float maxDeltaIntraClass;
  private boolean override_minDeltaInterClass;
  private float minDeltaInterClass;
  private boolean override_multiBleams;
  private int multiBleams;
  private boolean override_useScale0;
  private boolean useScale0;
  private boolean override_useScale1;
  private boolean useScale1;
  private boolean override_useScale2;
  private boolean useScale2;
  private boolean override_useScale3;
  private boolean useScale3;
  private boolean override_useScale4;
  private boolean useScale4;

  /**
   * Set the max distance inside a Bleam (between different rings). Used to check if a region is
   * a Bleam.
   *
   * @param maxDeltaIntraClass Max distance inside a Bleam
   */
  public void setMaxDeltaIntraClass(Float maxDeltaIntraClass) {
    // Passing null clears the override. The old value stays stored but is treated as unset.
    if (maxDeltaIntraClass != null) {
      override_maxDeltaIntraClass = true;
      this.maxDeltaIntraClass = maxDeltaIntraClass;
    } else {
      override_maxDeltaIntraClass = false;
    }
  }

  /**
   * Set the min distance between Bleams. Used to detect different Bleams.
   *
   * @param minDeltaInterClass Distance between Bleams
   */
  public void setMinDeltaInterClass(Float minDeltaInterClass) {
    if (minDeltaInterClass != null) {
      override_minDeltaInterClass = true;
      this.minDeltaInterClass = minDeltaInterClass;
    } else {
      override_minDeltaInterClass = false;
    }
  }

  /**
   * Set the maximum number of Bleams to track in one frame/image.
   *
   * @param multiBleams Maximum number of Bleams
   */
  public void setMultiBleams(Integer multiBleams) {
    // Unboxed here, so only the null check guards against an unset Integer.
    if (multiBleams != null) {
      override_multiBleams = true;
      this.multiBleams = multiBleams;
    } else {
      override_multiBleams = false;
    }
  }

  /**
   * Use scale 0 for the detection and tracking for Bleams.
   *
   * @param useScale0 If true, scale 0 wil be computed
   */
  public void setUseScale0(Boolean useScale0) {
    if (useScale0 != null) {
      override_useScale0 = true;
      this.useScale0 = useScale0;
    } else {
      override_useScale0 = false;
    }
  }

  /**
   * Use scale 1 for the detection and tracking for Bleams.
   *
   * @param useScale1 If true, scale 1 wil be computed
   */
  public void setUseScale1(Boolean useScale1) {
    if (useScale1 != null) {
      override_useScale1 = true;
      this.useScale1 = useScale1;
    } else {
      override_useScale1 = false;
    }
  }

  /**
   * Use scale 2 for the detection and tracking for Bleams.
   *
   * @param useScale2 If true, scale 2 wil be computed
   */
  public void setUseScale2(Boolean useScale2) {
    if (useScale2 != null) {
      override_useScale2 = true;
      this.useScale2 = useScale2;
    } else {
      override_useScale2 = false;
    }
  }

  /**
   * Use scale 3 for the detection and tracking for Bleams.
   *
   * @param useScale3 If true, scale 3 wil be computed
   */
  public void setUseScale3(Boolean useScale3) {
    if (useScale3 != null) {
      override_useScale3 = true;
      this.useScale3 = useScale3;
    } else {
      override_useScale3 = false;
    }
  }

  /**
   * Use scale 4 for the detection and tracking for Bleams.
   *
   * @param useScale4 If true, scale 4 wil be computed
   */
  public void setUseScale4(Boolean useScale4) {
    if (useScale4 != null) {
      override_useScale4 = true;
      this.useScale4 = useScale4;
    } else {
      override_useScale4 = false;
    }
  }

  /**
   * Returns 0 both when no override is set and when the override is 0, so callers cannot tell
   * these cases apart from the result.
   */
  public int isMultiBleams() {
    return (override_multiBleams) ? multiBleams : 0;
  }

}
