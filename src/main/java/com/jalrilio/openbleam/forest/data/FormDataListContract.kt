/*
 * Contract pairing the paginated list view and presenter for form data, and adding a click handler
 * that receives the context and the chosen form data.
 */
package com.jalrilio.openbleam.forest.data

import android.content.Context

import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.services.common.data.model.form.FormData

interface FormDataListContract {
    interface View<T> : PaginatedListContract.View<T>
    interface Presenter<T> : PaginatedListContract.Presenter<T> {
        fun onItemClick(context: Context, formData: FormData)
    }
}
