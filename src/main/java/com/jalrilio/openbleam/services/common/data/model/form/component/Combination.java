package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.List;

/**
 * A value of a composite pickers component and the option values, one per picker, that give it.
 */
public class Combination {

    private String value;
    private List<String> combination;

    public Combination(String value, List<String> combination) {
        this.value = value;
        this.combination = combination;
    }

    public String getValue() {
        return value;
    }

    public List<String> getCombination() {
        return combination;
    }
}
