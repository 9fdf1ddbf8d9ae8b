/*
 * Builds pairing filters for all, paired and unpaired things, each with its own number.
 */
package com.jalrilio.openbleam.features.thing.list.filter

fun allFilter() = ThingPairingFilter(0)

fun pairedFilter() = ThingPairingFilter(1)

fun unpairedFilter() = ThingPairingFilter(2)
