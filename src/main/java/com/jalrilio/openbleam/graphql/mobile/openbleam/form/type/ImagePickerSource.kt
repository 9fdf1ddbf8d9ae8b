package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

/**
 * Describes the source(s) for picking out an image
 */
enum class ImagePickerSource(val rawValue: String) {
  CAMERA("CAMERA"),

  GALLERY("GALLERY"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__")
  ;

  companion object {
    /**
     * Matching is exact and case-sensitive. Any unmatched string maps to UNKNOWN__ instead of
     * throwing the way valueOf does.
     */
    fun safeValueOf(rawValue: String): ImagePickerSource {
      for (value in values()) {
        if (value.rawValue == rawValue) return value
      }
      return UNKNOWN__
    }
  }
}
