/*
 * Shows the Shape filter form, adding an external id text field to the base Thing filter fragment.
 * The field is filled from any ThingExternalIdFilter passed in, then watched so each edit or end
 * icon change turns its text into a new ThingExternalIdFilter for onFilterTextFieldChanged.
 * onStart sends a passed-in filter once more, since the pre-fill itself sends nothing.
 */
package com.jalrilio.openbleam.features.thing.shape.list.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.list.contains
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.base.filter.BaseThingListFilterFragment
import java.util.ArrayList

class ThingShapeListFilterFragment: BaseThingListFilterFragment(), ThingShapeListFilterContract.View {

    override fun getLayoutResourceId(): Int {
        return R.layout.thing_shape_list_filter_frag
    }

    // ============================================================================================
    // Fragment lifecycle methods
    // ============================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Get filter on external id.
        filters
            .filterIsInstance<ThingExternalIdFilter>()
            .forEach { requireView().findViewById<TextInputLayout>(R.id.textField_external_id).editText?.setText(it.text) }
        // External id filter.
        requireView().findViewById<TextInputLayout>(R.id.textField_external_id).editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The pre-fill above runs before this watcher is added, so restoring a
                    // passed-in filter does not fire it; only later text changes do.
                    onFilterExternalIdChanged()
                }
            }
        )
        // A change of the field's end icon also rebuilds the filter from the current text.
        requireView().findViewById<TextInputLayout>(R.id.textField_external_id).addOnEndIconChangedListener { _, _ -> onFilterExternalIdChanged() }
    }

    override fun onStart() {
        super.onStart()
        // Sends the restored external id filter when the fragment starts; onStart can run again
        // after a stop, sending it again.
        if(filters.contains(ThingExternalIdFilter::class)) {
            onFilterExternalIdChanged()
        }
    }

    // ============================================================================================
    // Contract methods
    // ============================================================================================

    override fun onFilterExternalIdChanged() {
        // The filter is built from whatever the field holds now, so each call reflects the latest
        // text.
        onFilterTextFieldChanged(ThingExternalIdFilter(requireView().findViewById<TextInputLayout>(R.id.textField_external_id).editText?.text.toString()))
    }

    // ============================================================================================
    // SubMethods
    // ============================================================================================

    override fun isTextFilter(filter1: ListFilter, filter2: ListFilter): Boolean {
        // True only for two filters of the same text kind: two MainNameFilters or two
        // ThingExternalIdFilters; a MainNameFilter paired with a ThingExternalIdFilter gives
        // false.
        return (filter1 is MainNameFilter && filter2 is MainNameFilter)
                || (filter1 is ThingExternalIdFilter && filter2 is ThingExternalIdFilter)
    }

    companion object {

        @JvmStatic
        fun newInstance(filters: ArrayList<ListFilter>?): ThingShapeListFilterFragment {
            val fragment = ThingShapeListFilterFragment()
            val bundle = Bundle()
            // A null list is stored as is under LIST_FILTERS.
            bundle.putParcelableArrayList("LIST_FILTERS", filters)
            fragment.arguments = bundle
            return fragment
        }

    }

}
