/*
 * Error record pairing a UUID id and message with a decimal code.
 */
package com.jalrilio.openbleam.features.dory.model

import java.math.BigDecimal
import java.util.UUID

data class Error(
    val id: UUID,
    val message: String,
    val code: BigDecimal
)
