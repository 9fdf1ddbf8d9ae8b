/*
 * Declares the view and presenter contracts for the form template list, adding a template click
 * handler to the paginated list contracts.
 */
package com.jalrilio.openbleam.forest.template

import android.content.Context

import com.jalrilio.openbleam.features.list.PaginatedListContract

import java.net.URI

interface FormTemplateListContract {

    interface View<T> : PaginatedListContract.View<T>

    interface Presenter<T> : PaginatedListContract.Presenter<T> {
        fun onItemClick(context: Context, templateId: URI)
    }
}
