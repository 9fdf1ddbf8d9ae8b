/*
 * Base for form components whose value can be edited: it adds the mandatory and read-only flags
 * and a typed value V to what the parent holds.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition
 */
public abstract class EditableFormComponent<V> extends BaseFormComponent {

    private boolean mandatory;
    private boolean readOnly;
    private V value;

    /**
     * Package-private, so any subclass must live in this package.
     */
    EditableFormComponent(FormComponentType formComponentType, String name, boolean mandatory, boolean readOnly, V value) {
        super(formComponentType, name);

        this.mandatory = mandatory;
        this.readOnly = readOnly;
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public V getValue() {
        return value;
    }

    /**
     * Only the value can change after construction; readOnly is not consulted here.
     */
    public void setValue(V value) {
        this.value = value;
    }
}
