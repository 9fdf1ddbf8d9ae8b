/*
 * Filter screen for the thing list. The base class's hooks build a fragment from the current
 * filters, then a presenter bound to it.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import com.jalrilio.openbleam.features.thing.base.filter.BaseListFilterActivity

class ThingListFilterActivity : BaseListFilterActivity() {

    override fun buildFragment() {
        mFragment = ThingListFilterFragment.newInstance(filters)
    }

    override fun buildPresenter() {
        // The presenter is not stored here, and the cast throws if the fragment is not this
        // contract's View.
        ThingListFilterPresenter(mFragment as ThingListFilterContract.View)
    }
}
