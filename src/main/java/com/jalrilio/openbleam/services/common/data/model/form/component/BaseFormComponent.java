package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.Map;

/**
 * Base of every form component: its type and name, its place in the form and its labels keyed by
 * language.
 */
public abstract class BaseFormComponent {

    private FormComponentType type;
    private String name;
    private int order;
    private Map<String, String> labels;

    BaseFormComponent(FormComponentType type, String name) {
        this.type = type;
        this.name = name;
    }

    public FormComponentType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }
}
