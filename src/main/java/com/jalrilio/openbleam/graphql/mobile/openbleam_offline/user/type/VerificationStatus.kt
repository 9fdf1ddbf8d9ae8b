package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type

/**
 * Status indicating the verification of a user
 */
enum class VerificationStatus(val rawValue: String) {
        /**
         * The user is unverified
         */
        UNVERIFIED("UNVERIFIED"),
        /**
         * The user's verification is in progress
         */
        IN_PROGRESS("IN_PROGRESS"),
        /**
         * The user is verified
         */
        VERIFIED("VERIFIED"),
        /**
         * Auto generated constant for unknown enum values
         */
        UNKNOWN__("UNKNOWN__");

        companion object {
                /**
                 * Exact, case-sensitive match on rawValue. Any value not listed, such as one added
                 * on the server later, maps to UNKNOWN__ instead of throwing the way valueOf
                 * would.
                 */
                fun safeValueOf(rawValue: String): VerificationStatus {
                        val values = values()
                        for (value in values) {
                                if (value.rawValue == rawValue) return value
                        }
                        return UNKNOWN__
                }
        }
}
