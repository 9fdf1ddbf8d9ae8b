/*
 * Lists the date picker modes, each mapped to its server string through rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
enum class DatePickerType(
  val rawValue: String
) {
  DATE("DATE"),
  DATE_HOUR("DATE_HOUR"),
  HOUR("HOUR"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): DatePickerType {
      // Unmatched strings, including a lowercase "date", become UNKNOWN__.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
