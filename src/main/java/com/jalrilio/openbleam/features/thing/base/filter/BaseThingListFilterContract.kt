/*
 * Pairs the filter form view, which reacts to edits, submit and closing, with a presenter whose
 * search receives the edited filter list.
 */
package com.jalrilio.openbleam.features.thing.base.filter

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView
import com.jalrilio.openbleam.features.list.ListFilter

interface BaseThingListFilterContract {

    interface View : BaseView<Presenter> {
        fun onFiltersChanged()

        fun onFilterNameChanged()

        fun onSubmitButton()

        fun closeView()
    }

    interface Presenter : BasePresenterContract {
        fun search(filters: List<ListFilter>)
    }

}
