/*
 * Bundles a platform type, version, SDK level and locale as one value.
 */
package com.jalrilio.openbleam.features.utils

data class SystemInfo(
    val type: String,
    val version: String,
    val sdkInt: Int,
    val locale: String,
)
