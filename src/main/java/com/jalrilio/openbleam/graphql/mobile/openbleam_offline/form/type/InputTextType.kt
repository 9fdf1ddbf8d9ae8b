/*
 * Lists text input variants, each mapped to its server string through rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
enum class InputTextType(
  val rawValue: String
) {
  EMAIL("EMAIL"),
  PARAGRAPH("PARAGRAPH"),
  PASSWORD("PASSWORD"),
  PHONE("PHONE"),
  TEXT("TEXT"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): InputTextType {
      // Case-sensitive lookup; any unlisted string, "Email" included, falls back to UNKNOWN__.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
