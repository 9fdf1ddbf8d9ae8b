package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

/**
 * Describes the different text type for an input field
 */
enum class InputTextType(val rawValue: String) {
  EMAIL("EMAIL"),

  PARAGRAPH("PARAGRAPH"),

  PASSWORD("PASSWORD"),

  PHONE("PHONE"),

  TEXT("TEXT"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__")
  ;

  companion object {
    /**
     * This does a linear, case-sensitive scan over values(). Unrecognised strings return UNKNOWN__
     * rather than throwing.
     */
    fun safeValueOf(rawValue: String): InputTextType {
      for (value in values()) {
        if (value.rawValue == rawValue) return value
      }
      return UNKNOWN__
    }
  }
}
