/*
 * Intent extra key that carries the picked image's URI string to the viewer.
 */
package com.jalrilio.openbleam.features.sniper

const val SNIPER_IMAGE_URI = "sniperImageUri"
