/*
 * Binds the thing filter screen to a mutable filter list. On view creation it copies existing
 * unique-id, pairing and attribute filters into the text field, the radio buttons and an attribute
 * list, and only then attaches listeners. Each text edit, end-icon change or radio change rebuilds
 * the matching filter from the widget state and swaps it into the list. After changes the host
 * ThingListFilterActivity title shows how many filters are not ThingLabelFilter.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.contains
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.base.filter.BaseThingListFilterFragment

class ThingListFilterFragment : BaseThingListFilterFragment(), ThingListFilterContract.View {

    override fun getLayoutResourceId(): Int = R.layout.thing_list_filter_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // checkedId 1 checks the paired button and 2 the not-paired button; any other value sets
        // both buttons unchecked.
        for (filter in filters) {
            if (filter is ThingUniqueIdFilter) {
                requireView().findViewById<TextInputLayout>(R.id.textField_unique_id).editText?.setText(filter.text)
            } else if (filter is ThingPairingFilter) {
                requireView().findViewById<RadioButton>(R.id.radioButton_pairing_paired).isChecked =
                    filter.checkedId == 1
                requireView().findViewById<RadioButton>(R.id.radioButton_pairing_not_paired).isChecked =
                    filter.checkedId == 2
            } else if (filter is ThingAttributeFilter) {
                // An attribute filter only refreshes the title here; the attributes themselves are
                // shown by the list built below.
                onFiltersChanged()
            }
        }
        val attributesFilters = filters
            .filterIsInstance<ThingAttributeFilter>()
            .toList()
        // With no attribute filters the attributes section keeps the visibility set in the layout
        // and gets no adapter.
        if (attributesFilters.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.layout_attributes).visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this.context)
            val adapter = AttributesAdapter(attributesFilters)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_filter_attributes).apply {
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                this.adapter = adapter
            }
        }
        // Listeners are attached after the widgets are filled, so the restoring setText and
        // isChecked calls above do not fire the change handlers.
        requireView().findViewById<TextInputLayout>(R.id.textField_unique_id).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                onFilterUniqueIdChanged()
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.textField_unique_id).addOnEndIconChangedListener { _, _ ->
            onFilterUniqueIdChanged()
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup_pairing).setOnCheckedChangeListener { _, _ ->
            onFilterPairingChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Only filter kinds already in the list are rebuilt from the current widget state.
        if (filters.contains(ThingUniqueIdFilter::class)) {
            onFilterUniqueIdChanged()
        }
        if (filters.contains(ThingPairingFilter::class)) {
            onFilterPairingChanged()
        }
    }

    /**
     * Counts every filter except ThingLabelFilter; for example a name, a pairing and a label
     * filter give a count of 2.
     */
    override fun onFiltersChanged() {
        (activity as ThingListFilterActivity).setTitle(filters.count { it !is ThingLabelFilter })
    }

    override fun isTextFilter(filter1: ListFilter, filter2: ListFilter): Boolean =
        (filter1 is MainNameFilter && filter2 is MainNameFilter) || (filter1 is ThingUniqueIdFilter && filter2 is ThingUniqueIdFilter)

    /**
     * A new filter is built even when the text is empty and is handed to onFilterTextFieldChanged.
     */
    override fun onFilterUniqueIdChanged() {
        ThingUniqueIdFilter(
            requireView().findViewById<TextInputLayout>(R.id.textField_unique_id).editText?.text.toString()
        ).let { onFilterTextFieldChanged(it) }
    }

    override fun onFilterPairingChanged() {
        // With no button checked newFilter is null, so existing pairing filters are removed and
        // nothing replaces them.
        val newFilter = when {
            requireView().findViewById<RadioButton>(R.id.radioButton_pairing_all).isChecked -> allFilter()

            requireView().findViewById<RadioButton>(R.id.radioButton_pairing_paired).isChecked -> pairedFilter()

            requireView().findViewById<RadioButton>(R.id.radioButton_pairing_not_paired).isChecked -> unpairedFilter()

            else -> null
        }

        val toRemove = mutableListOf<ListFilter>()
        val toAdd = mutableListOf<ListFilter>()

        var ignore = false
        // Each stored pairing filter is queued for removal and the new filter is queued once per
        // match; ignore records that a stored one was found.
        filters.forEach {
            if (it is ThingPairingFilter) {
                toRemove.add(it)

                if (newFilter != null) {
                    toAdd.add(newFilter)
                }

                ignore = true
            }
        }

        if (!ignore && newFilter != null) {
            toAdd.add(newFilter)
        }

        filters.removeAll(toRemove)

        // A new filter with checkedId 0 is not stored, leaving no pairing filter in the list.
        // Example: one stored filter and a new one with checkedId 2 end with only the new filter.
        if (!(newFilter?.checkedId == 0)) {
            filters.addAll(toAdd)
        }

        // The title is refreshed whenever anything was queued, even when the checkedId 0 case
        // skipped the add.
        if (toAdd.isNotEmpty() || toRemove.isNotEmpty()) {
            onFiltersChanged()
        }
    }

    companion object {
        /**
         * Stores the filters, which may be null, under LIST_FILTERS in the fragment arguments.
         */
        @JvmStatic
        fun newInstance(filters: ArrayList<ListFilter>?): ThingListFilterFragment =
            ThingListFilterFragment().apply {
                Bundle().apply {
                    putParcelableArrayList("LIST_FILTERS", filters)
                }.also {
                    arguments = it
                }
            }
    }
}
