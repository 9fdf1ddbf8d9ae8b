/*
 * Lists barcode formats, each constant holding its exact server string in rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
enum class BarcodeType(
  val rawValue: String
) {
  AZTEC("AZTEC"),
  CODE_128("CODE_128"),
  CODE_39("CODE_39"),
  CODE_93("CODE_93"),
  DATA_MATRIX("DATA_MATRIX"),
  EAN_13("EAN_13"),
  EAN_8("EAN_8"),
  ITF("ITF"),
  PDF_417("PDF_417"),
  QR("QR"),
  UPC_E("UPC_E"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): BarcodeType {
      // Exact, case-sensitive match on rawValue; "qr" or any unlisted string yields UNKNOWN__
      // instead of throwing as valueOf would.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
