/*
 * Paginated list of form data rows that mixes date header rows with data rows and passes taps on
 * data rows to the presenter. The second detail each row shows comes from the enum stored in the
 * fragment arguments by newInstance. Whenever a form data created event arrives, the presenter
 * reloads the list. When offline mode is active, a share button is shown and the export file name
 * includes the thing's name, if one was set.
 */
package com.jalrilio.openbleam.forest.data

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.forest.template.OnFormDataCreatedEvent
import com.jalrilio.openbleam.services.common.data.model.Thing

import com.jalrilio.openbleam.features.list.GenericAdapter

class FormDataListFragment : PaginatedListFragment<FormDataListItem>(), FormDataListContract.View<FormDataListItem> {

    private var thing: Thing? = null

    init {
        // Reload the list whenever a new form data is created
        mDisposable.addAll(
                RxBus.listen(OnFormDataCreatedEvent::class.java).subscribe {
                    // presenter may still be null when an event arrives; in that case the event is
                    // ignored.
                    presenter?.loadData()
                }
        )
    }

    companion object {
        /**
         * Without an argument, rows show user info; creating the fragment any other way leaves the
         * arguments empty, and the `!!` in getViewHolder then throws.
         */
        fun newInstance(detailSecondPart: DetailSecondPart = DetailSecondPart.USER_INFO): FormDataListFragment {
            val fragment = FormDataListFragment()
            val bundle: Bundle = Bundle()
            bundle.putParcelable("EXTRA_DETAIL_SECOND_PART", detailSecondPart)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = object : GenericAdapter<FormDataListItem>(requireContext()) {
            override fun getLayoutId(position: Int, item: FormDataListItem): Int {
                // Header rows use the date header layout, and all other rows use the form data
                // layout.
                return if (item.isHeaderItem()) R.layout.header_date_view else R.layout.form_data_item_view
            }

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return FormDataViewHolderFactory.create(mContext, view, viewType,
                        arguments?.getParcelable<DetailSecondPart>("EXTRA_DETAIL_SECOND_PART")!!)
            }

            override fun getItemCount(): Int {
                return listItems.size
            }

            override fun onItemClick(position: Int) {
                val formDataListItem: FormDataListItem = listItems[position]
                // Header rows carry no data, so taps on them are ignored; the presenter is cast to
                // the form data contract so its click handler can be reached.
                if (formDataListItem.data != null) {
                    (presenter as FormDataListContract.Presenter<FormDataListItem>).onItemClick(requireContext(), formDataListItem.data)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (OfflineFeature.isActivated()) {
            setShareButtonVisibility(true)
            // If setThing was not called before onStart, the name part is left out.
            exportFileName = (thing?.name?.let { it + "_" } ?: "") + resources.getString(R.string.form_data_share_file_name)
        }
    }

    fun setThing(thing: Thing) {
        this.thing = thing
    }
}
