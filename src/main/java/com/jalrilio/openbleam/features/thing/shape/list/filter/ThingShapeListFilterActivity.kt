/*
 * Creates the Shape filter screen's fragment from the current filters and attaches a presenter to
 * it.
 */
package com.jalrilio.openbleam.features.thing.shape.list.filter

import com.jalrilio.openbleam.features.thing.base.filter.BaseListFilterActivity

class ThingShapeListFilterActivity: BaseListFilterActivity() {

    // ============================================================================================
    // Activity lifecycle methods
    // ============================================================================================

    override fun buildFragment() {
        mFragment = ThingShapeListFilterFragment.newInstance(filters)
    }

    override fun buildPresenter() {
        // Not stored here: the presenter's init hands itself to the fragment. The cast needs
        // buildFragment to have run first.
        ThingShapeListFilterPresenter(mFragment as ThingShapeListFilterContract.View)
    }

}
