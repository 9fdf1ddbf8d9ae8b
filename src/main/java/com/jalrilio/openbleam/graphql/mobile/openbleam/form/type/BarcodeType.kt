/*
 * Maps barcode format strings to enum constants; safeValueOf scans values() in order and returns
 * UNKNOWN__ for any unmatched string, so unrecognised formats never throw.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

enum class BarcodeType(val rawValue: String) {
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

  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): BarcodeType {
      for (__item in values()) {
        if (__item.rawValue == rawValue) return __item
      }
      return UNKNOWN__
    }
  }
}
