package com.jalrilio.openbleam.features.utils

/**
 * Keeps track of information like:
 *  - When data is created?
 *  - Who created it?
 *  - Where it was created?
 *  - How it was created?
 *  - Which application created it?
 */
data class Information(
    val timeInfo: TimeInfo,
    val userInfo: UserInfo,
    val deviceInfo: DeviceInfo,
    val systemInfo: SystemInfo,
    val applicationInfo: ApplicationInfo
)
