package com.jalrilio.openbleam.willow.annotations;

/**
 * Willow versions, oldest first, that a WillowProperty can name in introducedIn and deprecatedSince.
 */
public enum Version {
    BIG_BANG,
    V_0_0_2,
    V_0_3_0,
    V_1_2_0,
    NEVER
}
