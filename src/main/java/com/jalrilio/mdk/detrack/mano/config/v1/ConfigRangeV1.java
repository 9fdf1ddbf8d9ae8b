package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping a range of ubcodes.
 */
public class ConfigRangeV1 {
    private final String fromUbcode;
    private final String toUbcode;

    /**
     * @param fromUbcode first ubcode of the range
     * @param toUbcode   last ubcode of the range
     */
    public ConfigRangeV1(String fromUbcode, String toUbcode) {
        this.fromUbcode = fromUbcode;
        this.toUbcode = toUbcode;
    }

    @Override
    public String toString() {
        return "ConfigRangeV1{" +
                "fromUbcode='" + fromUbcode + '\'' +
                ", toUbcode='" + toUbcode + '\'' +
                '}';
    }
}
