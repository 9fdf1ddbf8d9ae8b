package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping Display details (only Unwarping details).
 */
public class ConfigDisplayV1 {
    /**
     * This class holds only the unwarping settings. A null reference prints as unwarping=null.
     */
    private final ConfigDisplayUnwarpingV1 unwarping;

    /**
     * @param unwarping unwarping config.
     */
    public ConfigDisplayV1(ConfigDisplayUnwarpingV1 unwarping) {
        this.unwarping = unwarping;
    }

    /**
     * Returns unwarping config
     * @return unwarping config
     */
    public ConfigDisplayUnwarpingV1 getUnwarping() {
        return unwarping;
    }

    @Override
    public String toString() {
        return "ConfigDisplayV1{" +
                "unwarping=" + unwarping +
                '}';
    }
}
