/*
 * Platforms accepted for SystemInfoData.type, each sent as its rawValue string.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type

enum class SystemType(val rawValue: String) {
  ANDROID("ANDROID"),

  IOS("IOS"),

  WINDOWS("WINDOWS"),

  UNKNOWN__("UNKNOWN__");

  companion object
}
