/*
 * Names the date picker modes; safeValueOf matches raw strings exactly and returns UNKNOWN__ for
 * any other value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

enum class DatePickerType(val rawValue: String) {
  DATE("DATE"),
  DATE_HOUR("DATE_HOUR"),
  HOUR("HOUR"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
