/*
 * Named value holder with one nullable slot per value type: string, decimal, int, boolean or
 * string array.
 */
package com.jalrilio.openbleam.features.dory.model

import java.math.BigDecimal

data class ComponentData(
    val name: String? = null,
    val stringValue: String? = null,
    val floatValue: BigDecimal? = null,
    val intValue: Int? = null,
    val boolValue: Boolean? = null,
    val stringArrayValue: Array<String>? = null
)
