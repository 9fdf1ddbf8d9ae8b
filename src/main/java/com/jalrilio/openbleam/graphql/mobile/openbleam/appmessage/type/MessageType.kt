/*
 * Lists the message kinds the schema defines, each with its raw string; safeValueOf maps any
 * unrecognised string to UNKNOWN__.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

enum class MessageType(val rawValue: String) {
  POPUP("POPUP"),
  BANNER("BANNER"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__")
  ;

  companion object {
    fun safeValueOf(rawValue: String): MessageType {
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
