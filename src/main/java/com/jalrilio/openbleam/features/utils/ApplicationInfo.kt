/*
 * Holds an app id, version name and build number as strings.
 */
package com.jalrilio.openbleam.features.utils

data class ApplicationInfo(
        val id: String,
        val versionName: String,
        val buildNumber: String
)
