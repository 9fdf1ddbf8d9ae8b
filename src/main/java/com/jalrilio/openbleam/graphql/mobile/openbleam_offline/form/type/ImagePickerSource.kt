/*
 * Lists image picker sources, each tied to its server string in rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
enum class ImagePickerSource(
  val rawValue: String
) {
  CAMERA("CAMERA"),
  GALLERY("GALLERY"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): ImagePickerSource {
      // A string with no exact match, for example "FILES", returns UNKNOWN__.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
