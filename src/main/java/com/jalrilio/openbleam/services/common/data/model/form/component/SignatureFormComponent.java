package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a signature field
 */
public class SignatureFormComponent extends EditableFormComponent<String> {

    public SignatureFormComponent(String name, boolean mandatory, boolean readOnly, String value) {
        super(FormComponentType.SIGNATURE, name, mandatory, readOnly, value);
    }
}
