package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping Abacus details.
 */
public class ConfigAbacusRangeV1 {
    /**
     * All four bounds are fixed at construction. Their order and signs are not checked, so a from
     * value above its to value is kept as given.
     */
    private final double fromDegrees;
    private final double toDegrees;
    private final double fromBars;
    private final double toBars;

    /**
     * @param fromDegrees min value of Degrees range
     * @param toDegrees   max value of Degrees range
     * @param fromBars    min value of Bars
     * @param toBars      max value of Bars
     */
    public ConfigAbacusRangeV1(double fromDegrees, double toDegrees, double fromBars, double toBars) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.fromBars = fromBars;
        this.toBars = toBars;
    }

    /**
     * Returns min value of Bars
     * @return min value of Bars
     */
    public double getFromBars() {
        return fromBars;
    }

    /**
     * Returns min value of Degrees range
     * @return min value of Degrees range
     */
    public double getFromDegrees() {
        return fromDegrees;
    }

    /**
     * Returns max value of Bars
     * @return max value of Bars
     */
    public double getToBars() {
        return toBars;
    }

    /**
     * Returns max value of Degrees range
     * @return max value of Degrees range
     */
    public double getToDegrees() {
        return toDegrees;
    }

    /**
     * Lists all four bounds in field order.
     */
    @Override
    public String toString() {
        return "ConfigAbacusRangeV1{" +
                "fromDegrees=" + fromDegrees +
                ", toDegrees=" + toDegrees +
                ", fromBars=" + fromBars +
                ", toBars=" + toBars +
                '}';
    }
}
