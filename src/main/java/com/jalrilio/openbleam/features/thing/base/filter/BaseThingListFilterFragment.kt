/*
 * Filter form fragment that keeps a list of filters in sync with a name field. It loads the list
 * from its arguments and fills the field from any MainNameFilter. It then recomputes the list on
 * each text or end-icon change and updates the host activity's title count. On submit it hands the
 * list to the presenter. Subclasses supply the layout and the rule for which filters a text change
 * replaces.
 */
package com.jalrilio.openbleam.features.thing.base.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.ListTextFilter
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.list.contains
import com.jalrilio.openbleam.features.thing.R

abstract class BaseThingListFilterFragment : BaseFragment<BaseThingListFilterContract.Presenter>(), BaseThingListFilterContract.View {
    protected var filters: MutableList<ListFilter> = ArrayList()

    /**
     * Decides whether an existing filter is the same text filter as the new one, so
     * onFilterTextFieldChanged replaces it instead of keeping both.
     */
    abstract fun isTextFilter(filter1: ListFilter, filter2: ListFilter): Boolean

    abstract fun getLayoutResourceId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResourceId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must hold EXTRA_LIST_FILTERS; if they don't, the !! throws.
        filters = arguments?.getParcelableArrayList<ListFilter>(EXTRA_LIST_FILTERS)!!

        // Assign filters to UI
        for (filter in filters)
            // Only MainNameFilter has a field to fill; other filter types stay in the list
            // untouched. The text is set before the watcher is attached, so it triggers no change
            // here.
            when (filter) {
                is MainNameFilter -> requireView().findViewById<TextInputLayout>(R.id.textField_name).editText?.setText(filter.text)
            }

        // Add listeners to search fields
        requireView().findViewById<TextInputLayout>(R.id.textField_name).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onFilterNameChanged()
            }
        })
        // An end icon change, for example switching to the clear icon, also recomputes the name
        // filter.
        requireView().findViewById<TextInputLayout>(R.id.textField_name).addOnEndIconChangedListener { _, _ -> onFilterNameChanged() }
        requireView().findViewById<Button>(R.id.button_thing_filter_submit).setOnClickListener { onSubmitButton() }
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.start(context!!)

        // A passed-in name filter is replaced by one built from the field, so onFiltersChanged
        // runs and the title shows the count on start.
        if (filters.contains(MainNameFilter::class))
            onFilterNameChanged()
    }

    override fun onFiltersChanged() {
        // Update "Filters (x)" count
        (activity as BaseListFilterActivity).setTitle(filters.size)
    }

    override fun onFilterNameChanged() {
        // Detect change of filter text
        onFilterTextFieldChanged(MainNameFilter(requireView().findViewById<TextInputLayout>(R.id.textField_name).editText?.text.toString()))
    }

    /**
     * With filters [MainNameFilter("ab"), X] and new text "", "ab" is removed and nothing is
     * added, leaving [X] and a count of 1. With text "abc", "ab" is swapped for "abc". If no
     * existing filter matches, the new filter is added whatever its text, including "".
     */
    protected fun onFilterTextFieldChanged(filter: ListFilter) {
        // Prepare operations
        val filtersToAdd = mutableListOf<ListFilter>()
        val filtersToRemove = mutableListOf<ListFilter>()

        var needToAddDefaultFilter = true
        for (mFilter in filters)
            if (isTextFilter(mFilter, filter)) {
                filtersToRemove.add(mFilter)
                needToAddDefaultFilter = false

                // The new filter must be a ListTextFilter with non-null text; otherwise the cast
                // or the !! throws.
                if ((filter as ListTextFilter).text?.isNotEmpty()!!) {
                    filtersToAdd.add(filter)
                }
            }

        if (needToAddDefaultFilter) filtersToAdd.add(filter)

        // Do operations
        filters.removeAll(filtersToRemove)
        filters.addAll(filtersToAdd)

        // If something has changed, update the filters count
        if (filtersToAdd.isNotEmpty() || filtersToRemove.isNotEmpty()) onFiltersChanged()
    }

    override fun onSubmitButton() {
        // The presenter receives this fragment's own list, not a copy.
        mPresenter?.search(filters)
    }

    override fun closeView() {
        activity?.finish()
    }
}
