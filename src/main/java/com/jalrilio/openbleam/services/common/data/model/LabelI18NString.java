/*
 * Pairs a label text with an optional language; both are fixed at construction and can only be
 * read afterwards.
 */
package com.jalrilio.openbleam.services.common.data.model;

/**
 * A label value with its optional language.
 */
public class LabelI18NString {

    private String value;
    private String language;

    public LabelI18NString(String value) {
        // Delegates with a null language, so the value carries no language.
        this(value, null);
    }

    public LabelI18NString(String value, String language) {
        this.value = value;
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public String getLanguage() {
        return language;
    }
}
