package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.List;
import java.util.Map;

/**
 * One picker of a composite pickers component: its labels keyed by language and its options.
 */
public class CompositePicker {

    private Map<String, String> labels;
    private List<SelectPickerOption> options;

    public CompositePicker(Map<String, String> labels, List<SelectPickerOption> options) {
        this.labels = labels;
        this.options = options;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public List<SelectPickerOption> getOptions() {
        return options;
    }
}
