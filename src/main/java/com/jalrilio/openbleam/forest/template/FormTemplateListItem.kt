/*
 * Wraps either a section header title or a form template for the list, plus a draft flag the
 * presenter sets after creation.
 */
package com.jalrilio.openbleam.forest.template

import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate

class FormTemplateListItem(val headerTitle: String?,
                           val form: FormTemplate?) {

    /**
     * Left out of equals and hashCode, so two items that differ only in draft state compare equal.
     */
    var hasDraft: Boolean = false

    fun isHeaderItem(): Boolean {
        // A null or empty title means a form entry; for example, headerTitle "" with a form set is
        // not a header.
        return headerTitle.isNullOrEmpty().not()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FormTemplateListItem) return false

        if (headerTitle != other.headerTitle) return false
        if (form != other.form) return false

        return true
    }

    override fun hashCode(): Int {
        var result = headerTitle?.hashCode() ?: 0
        result = 31 * result + (form?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FormTemplateListItem(headerTitle=$headerTitle, form=$form)"
    }
}
