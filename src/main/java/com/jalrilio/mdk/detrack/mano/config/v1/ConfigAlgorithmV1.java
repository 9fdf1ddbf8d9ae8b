package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping Algorithm details.
 */
public class ConfigAlgorithmV1 {
    /**
     * Type is a free string and is not matched against any known algorithm here. Parameters may be
     * any reference, including null.
     */
    private final String type;
    private final ConfigAlgorithmParameters parameters;

    /**
     * @param type       algorithm type
     * @param parameters algorithm parameters
     */
    public ConfigAlgorithmV1(String type, ConfigAlgorithmParameters parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    /**
     * Returns algorithm parameters
     * @return algorithm parameters
     */
    public ConfigAlgorithmParameters getParameters() {
        return parameters;
    }

    /**
     * Returns algorithm type
     * @return algorithm type
     */
    public String getType() {
        return type;
    }

    /**
     * Parameters are printed through their own toString.
     */
    @Override
    public String toString() {
        return "ConfigAlgorithmV1{" +
                "type='" + type + '\'' +
                ", parameters=" + parameters +
                '}';
    }
}
