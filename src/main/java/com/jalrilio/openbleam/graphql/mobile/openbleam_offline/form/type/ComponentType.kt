/*
 * Names the kinds of form component, each mapped to its server string through rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
enum class ComponentType(
  val rawValue: String
) {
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
    fun safeValueOf(rawValue: String): ComponentType {
      // Exact rawValue match; a component type absent from this list, such as "VIDEO", decodes as
      // UNKNOWN__ instead of throwing.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
