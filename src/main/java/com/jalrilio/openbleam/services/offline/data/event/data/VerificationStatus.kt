/*
 * Three verification states, declared from unverified through in progress to verified.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

enum class VerificationStatus { UNVERIFIED, IN_PROGRESS, VERIFIED }
