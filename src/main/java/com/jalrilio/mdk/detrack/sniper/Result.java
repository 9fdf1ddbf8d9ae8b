package com.jalrilio.mdk.detrack.sniper;

/**
 * Simple class to embed all we need about a result.
 */
public class Result {
    /**
     * Public and final; getUbcode returns this same value.
     */
    public final String ubcode;

    /**
     * Constructor.
     *
     * @param ubcode the detected code
     */
    public Result(String ubcode) {
        this.ubcode = ubcode;
    }

    public String getUbcode() {
        return ubcode;
    }
}
