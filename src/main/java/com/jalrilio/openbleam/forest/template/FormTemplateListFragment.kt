/*
 * Shows form templates in a paginated list, with the presenter supplying the data. The adapter is
 * built in onCreate and picks a header or item layout for each entry. On every resume the fragment
 * asks the presenter to reload. Clicks on entries that carry a form go to the presenter with that
 * form's id. Both calls cast presenter to FormTemplateListContract.Presenter, so the presenter
 * attached here must implement it.
 */
package com.jalrilio.openbleam.forest.template

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.forest.R

class FormTemplateListFragment : PaginatedListFragment<FormTemplateListItem>(),
    FormTemplateListContract.View<FormTemplateListItem> {

    companion object {
        fun newInstance(): FormTemplateListFragment {
            return FormTemplateListFragment().apply {
                // Starts with an empty argument bundle, so nothing extra has to be passed in.
                arguments = Bundle()
            }
        }
    }

    /* ***********************************************************************************************
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = object : GenericAdapter<FormTemplateListItem>(this.requireContext()) {
            override fun getLayoutId(position: Int, obj: FormTemplateListItem): Int {
                // The layout id returned here is the value FormTemplateViewHolderFactory.create
                // compares viewType against, so the two must stay matched.
                return if (obj.isHeaderItem()) {
                    R.layout.header_date_view
                } else {
                    R.layout.form_template_item_view
                }
            }

            override fun getViewHolder(view: View,
                                       viewType: Int): RecyclerView.ViewHolder {
                return FormTemplateViewHolderFactory.create(view, viewType)
            }

            override fun getItemCount(): Int {
                return listItems.size
            }

            override fun onItemClick(position: Int) {
                val item = listItems[position]
                // Entries without a form, such as headers, do nothing when clicked.
                item.form?.let { form ->
                    (presenter as FormTemplateListContract.Presenter<FormTemplateListItem>).onItemClick(
                        this@FormTemplateListFragment.requireContext(),
                        form.id
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The presenter may not be attached yet when the fragment resumes, so the reload is
        // skipped then.
        if (presenter != null) {
            (presenter as FormTemplateListContract.Presenter<FormTemplateListItem>).loadData()
        }
    }
}
