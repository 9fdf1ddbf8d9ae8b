/*
 * Describes a text input field tagged INPUT_TEXT, with an extra free-form String naming the kind
 * of text input.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a input text field
 */
public class InputTextFormComponent extends EditableFormComponent {

    /**
     * Any String is accepted, including null; no set of allowed values is enforced here.
     */
    private String inputTextType;

    public InputTextFormComponent(String name, boolean mandatory, boolean readOnly, String value, String inputTextType) {
        super(FormComponentType.INPUT_TEXT, name, mandatory, readOnly, value);
        this.inputTextType = inputTextType;
    }

    public String getInputTextType() {
        return inputTextType;
    }
}
