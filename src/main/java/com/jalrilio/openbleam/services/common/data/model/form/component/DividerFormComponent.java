package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a divider info
 */
public class DividerFormComponent extends BaseFormComponent {

    /**
     * Display-only: it takes an empty name and holds no value.
     */
    public DividerFormComponent() {
        super(FormComponentType.DIVIDER, "");
    }
}
