package com.jalrilio.mdk.detrack.mano.config.v2;

/**
 * Simple bean wrapping details V2.
 */
public class ConfigManoV2 {
    /**
     * The limits are stored as given. minA is not checked to be at most maxA, and no unit is fixed
     * for alpha or pressure.
     */
    private final String ubcode;
    private final double minA;
    private final double maxA;
    private final double maxP;

    /**
     * @param ubcode  product code
     * @param minA    minimum alpha
     * @param maxA    maximum alpha
     * @param maxP    maximum pressure
     */
    public ConfigManoV2(String ubcode, double minA, double maxA, double maxP) {
        this.ubcode = ubcode;
        this.minA = minA;
        this.maxA = maxA;
        this.maxP = maxP;
    }

    /**
     * Returns maximum alpha
     * @return maximum alpha
     */
    public double getMaxA() {
        return maxA;
    }

    /**
     * Returns maximum pressure
     * @return maximum pressure
     */
    public double getMaxP() {
        return maxP;
    }

    /**
     * Returns minimum alpha
     * @return minimum alpha
     */
    public double getMinA() {
        return minA;
    }

    /**
     * Returns product code
     * @return product code
     */
    public String getUbcode() {
        return ubcode;
    }

    /**
     * The ubcode is quoted in the output; the three limits are not.
     */
    @Override
    public String toString() {
        return "ConfigManoV2{" +
                "ubcode='" + ubcode + '\'' +
                ", minA=" + minA +
                ", maxA=" + maxA +
                ", maxP=" + maxP +
                '}';
    }
}
