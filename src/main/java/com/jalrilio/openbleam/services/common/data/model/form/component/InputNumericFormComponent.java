/*
 * Describes an editable numeric input field whose value, lower and upper bounds and step are boxed
 * Doubles, so any of them can be null; the name, flags and value are passed on to
 * EditableFormComponent.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a input numeric field
 */
public class InputNumericFormComponent extends EditableFormComponent<Double> {

    private Double min;
    private Double max;
    private Double step;

    public InputNumericFormComponent(String name, boolean mandatory, boolean readOnly, Double value, Double min, Double max, Double step) {
        super(FormComponentType.INPUT_NUMERIC, name, mandatory, readOnly, value);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public Double getStep() {
        return step;
    }
}
