package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a text info
 */
public class TextFormComponent extends BaseFormComponent {

    public TextFormComponent() {
        super(FormComponentType.TEXT, "");
    }
}
