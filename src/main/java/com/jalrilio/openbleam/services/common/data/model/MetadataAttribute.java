package com.jalrilio.openbleam.services.common.data.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A metadata attribute: its key and its values, each value keyed to its language.
 */
public class MetadataAttribute implements Serializable {

    private String key;
    private Map<String, String> values;

    public MetadataAttribute(String key, Map<String, String> values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
