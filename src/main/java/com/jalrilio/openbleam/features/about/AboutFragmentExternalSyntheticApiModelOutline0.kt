/*
 * Declares an internal class that has no members or behaviour.
 */
package com.jalrilio.openbleam.features.about

internal class AboutFragmentExternalSyntheticApiModelOutline0
