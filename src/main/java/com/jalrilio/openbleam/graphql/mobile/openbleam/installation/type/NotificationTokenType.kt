package com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type

/**
 * A notification token type represents the kind of the notification token.
 */
enum class NotificationTokenType(val rawValue: String) {
  /**
   * The token is an Apple Push Notification Service token.
   */
  APNS("APNS"),

  /**
   * The token is a Firebase Cloud Messaging token.
   */
  FCM("FCM"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * Kept empty so members can be added to it as companion extension functions.
   */
  companion object
}
