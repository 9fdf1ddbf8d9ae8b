package com.jalrilio.openbleam.services.common.utils

/**
 * Returns the [Double] parsed from the decimal text of the [Float],
 * so the result keeps the value as written (e.g. 0.1f gives 0.1) instead of
 * the widened binary value that [Float.toDouble] returns.
 */
fun Float.toExactDouble(): Double = toString().toDouble()
