package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a checkbox field
 */
public class CheckboxFormComponent extends EditableFormComponent<Boolean> {

    /**
     * The value is a boxed Boolean, so null is possible and distinct from false.
     */
    public CheckboxFormComponent(String name, boolean mandatory, boolean readOnly, Boolean value) {
        super(FormComponentType.CHECKBOX, name, mandatory, readOnly, value);
    }
}
