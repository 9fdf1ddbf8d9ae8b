package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

/**
 * rawValue is the exact string SystemInfoData sends for its type field.
 */
enum class SystemType(val rawValue: String) {
  ANDROID("ANDROID"),
  IOS("IOS"),
  WINDOWS("WINDOWS"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__")
  ;

  companion object {
  }
}
