package com.jalrilio.mdk.detrack.mano.config.v1;

import java.util.List;

/**
 * Simple bean wrapping details.
 */
public class ConfigItemV1 {
    /**
     * Both lists are kept by reference, not copied. Changes the caller makes later show through
     * the getters, which return the same mutable lists.
     */
    private final List<ConfigRangeV1> ranges;
    private final ConfigAlgorithmV1 algorithm;
    private final ConfigDisplayV1 display;
    private final List<ConfigAbacusRangeV1> abacus;

    /**
     * @param ranges    list of ranges values
     * @param algorithm algorithm values
     * @param display   display values
     * @param abacus    abacus values
     */
    public ConfigItemV1(List<ConfigRangeV1> ranges, ConfigAlgorithmV1 algorithm, ConfigDisplayV1 display, List<ConfigAbacusRangeV1> abacus) {
        this.ranges = ranges;
        this.algorithm = algorithm;
        this.display = display;
        this.abacus = abacus;
    }

    /**
     * Returns the list of Abacus values
     * @return the list of Abacus values
     */
    public List<ConfigAbacusRangeV1> getAbacus() {
        return abacus;
    }

    /**
     * Returns algorithm values
     * @return algorithm values
     */
    public ConfigAlgorithmV1 getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns display values
     * @return display values
     */
    public ConfigDisplayV1 getDisplay() {
        return display;
    }

    /**
     * Returns the list of ranges values
     * @return the list of ranges values
     */
    public List<ConfigRangeV1> getRanges() {
        return ranges;
    }

    /**
     * Nested objects and list elements use their own toString, giving the whole configuration in
     * one string.
     */
    @Override
    public String toString() {
        return "ConfigItemV1{" +
                "ranges=" + ranges +
                ", algorithm=" + algorithm +
                ", display=" + display +
                ", abacus=" + abacus +
                '}';
    }
}
