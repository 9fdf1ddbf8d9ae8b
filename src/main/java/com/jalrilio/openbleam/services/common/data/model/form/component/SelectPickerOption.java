package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.Map;

/**
 * One option of a picker: its value and its labels keyed by language.
 */
public class SelectPickerOption {

    private String value;
    private Map<String, String> labels;

    public SelectPickerOption(String value, Map<String, String> labels) {
        this.value = value;
        this.labels = labels;
    }

    public String getValue() {
        return value;
    }

    public Map<String, String> getLabels() {
        return labels;
    }
}
