/*
 * Holds one JSON message body for Gson to write or read, carrying an event's id, type and two
 * times with module, license, device, OS, geolocation, network and bearer fields.
 */
package com.jalrilio.openbleam.services.common.utils

import com.google.gson.annotations.SerializedName

data class ColetteJsonBody(
    val id: String,
    @SerializedName("@type")
    val type: String,
    val timestamp: Long,
    val sentAt: Long,
    val moduleName: String,
    val moduleVersionName: String,
    val moduleVersionCode: Int,
    val moduleInstallId: String,
    val licenseId: String,
    val deviceManufacturer: String,
    val deviceModel: String,
    val deviceId: String,
    val osName: String,
    val osVersion: String,
    val osSdkInt: Int,
    val geoLatitude: Double,
    val geoLongitude: Double,
    val geoAltitude: Double,
    val geoHorizontalAccuracy: Double,
    val geoVerticalAccuracy: Double,
    val geoProvider: String,
    val networkType: String,
    val networkIsp: String,
    val networkExtraInfo: String,
    val bearer: String,
    val ubcode: String
)
