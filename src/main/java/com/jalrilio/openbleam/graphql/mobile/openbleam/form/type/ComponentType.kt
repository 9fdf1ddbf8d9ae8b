/*
 * Lists the form component types; safeValueOf resolves a raw string to a constant without
 * throwing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

enum class ComponentType(val rawValue: String) {
  BARCODE("BARCODE"),
  CHECKBOX("CHECKBOX"),
  DATE_PICKER("DATE_PICKER"),
  DIVIDER("DIVIDER"),
  IMAGE("IMAGE"),
  IMAGE_PICKER("IMAGE_PICKER"),
  INPUT_NUMERIC("INPUT_NUMERIC"),
  INPUT_TEXT("INPUT_TEXT"),
  SELECT_PICKER("SELECT_PICKER"),
  COMPOSITE_PICKERS("COMPOSITE_PICKERS"),
  SIGNATURE("SIGNATURE"),
  TEXT("TEXT"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Exact, case-sensitive scan over values(); "TEXT" gives TEXT, while "text" or "" gives
     * UNKNOWN__.
     */
    fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
