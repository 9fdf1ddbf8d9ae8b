/*
 * List row for the form data list that is either a date header or a form data entry, compared by
 * value on both fields.
 */
package com.jalrilio.openbleam.forest.data

import com.jalrilio.openbleam.features.list.BasePaginatedListItem
import com.jalrilio.openbleam.services.common.data.model.form.FormData

class FormDataListItem(override val headerTitle: String?,
                       override val data: FormData?) : BasePaginatedListItem<FormData>(headerTitle, data) {

    /**
     * Rows are equal when header title and data are equal; exactly matching classes are not
     * required, so a subclass instance also passes the check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormDataListItem) return false

        if (headerTitle != other.headerTitle) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields in the same way as equals, so equal rows give equal hashes.
        var result = headerTitle?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FormDataListItem(headerTitle=$headerTitle, data=$data)"
    }
}
