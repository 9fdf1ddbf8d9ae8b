/*
 * Holds a device id along with its brand, manufacturer and model strings.
 */
package com.jalrilio.openbleam.features.utils

data class DeviceInfo(val id: String,
                      val brand: String,
                      val manufacturer: String,
                      val model: String)
