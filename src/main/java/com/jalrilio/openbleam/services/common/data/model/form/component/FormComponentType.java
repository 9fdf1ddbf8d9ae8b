/*
 * Lists the twelve kinds of form component; the component classes pass one of these to their
 * parent constructor as their tag.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

/**
 * All form available components supported
 */
public enum FormComponentType {
    CHECKBOX,
    DATE_PICKER,
    DIVIDER,
    IMAGE,
    IMAGE_PICKER,
    INPUT_NUMERIC,
    INPUT_TEXT,
    SELECT_PICKER,
    COMPOSITE_PICKERS,
    SIGNATURE,
    TEXT,
    BARCODE,
}
