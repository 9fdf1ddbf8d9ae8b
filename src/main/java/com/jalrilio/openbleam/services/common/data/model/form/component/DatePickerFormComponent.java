/*
 * Describes a date picker form field holding a String value, tagged DATE_PICKER, with a
 * DatePickerType choosing among DATE, DATE_HOUR and HOUR.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * Form component definition to display a date picker field
 */
public class DatePickerFormComponent extends EditableFormComponent<String> {

    /**
     * No default is applied, so a null type stays null.
     */
    private DatePickerType datePickerType;

    public DatePickerFormComponent(String name, boolean mandatory, boolean readOnly, String value, DatePickerType datePickerType) {
        super(FormComponentType.DATE_PICKER, name, mandatory, readOnly, value);
        this.datePickerType = datePickerType;
    }

    public DatePickerType getDatePickerType() {
        return datePickerType;
    }

    public enum DatePickerType {
        DATE,
        DATE_HOUR,
        HOUR
    }
}
