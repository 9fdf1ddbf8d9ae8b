/*
 * Holds the preference key under which the vibration setting is stored.
 */
package com.jalrilio.openbleam.features.core

object FeaturesConstants {

    const val VIBRATION_PREFERENCE_KEY = "pref_key_pref_vibration"
}
