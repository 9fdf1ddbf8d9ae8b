package com.jalrilio.mdk.detrack.sniper;

/**
 * Enum defining {@link Sniper} interruption reasons.
 */
public enum FinishReason {
    /**
     * At least one {@link com.jalrilio.mdk.detrack.Bleam} have been detected.
     */
    BLEAM_DETECTED,

    /**
     * No {@link com.jalrilio.mdk.detrack.Bleam} have been detected.
     */
    NOTHING_DETECTED,

    /**
     * We reached elapsed time.
     */
    TIME_OUT
    ;
}
