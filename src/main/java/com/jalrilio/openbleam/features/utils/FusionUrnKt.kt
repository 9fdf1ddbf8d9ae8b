/*
 * Defines the separator FusionUrn splits on. JvmName fixes the name of the Java facade class.
 */
@file:JvmName("FusionUrnKt")

package com.jalrilio.openbleam.features.utils

const val SCHEME_SEPARATOR = ":"
