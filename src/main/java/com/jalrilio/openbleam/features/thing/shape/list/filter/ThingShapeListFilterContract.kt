package com.jalrilio.openbleam.features.thing.shape.list.filter

import com.jalrilio.openbleam.features.thing.base.filter.BaseThingListFilterContract

/**
 * Design contract for the Thing list - filtering screen.
 */
interface ThingShapeListFilterContract: BaseThingListFilterContract {

    // ============================================================================================
    // SubContract
    // ============================================================================================

    interface View: BaseThingListFilterContract.View {

        /**
         * Called when the external id filter is changed.
         */
        fun onFilterExternalIdChanged()

    }

    /**
     * This adds no members beyond the base presenter contract. The presenter's search comes from
     * there.
     */
    interface Presenter: BaseThingListFilterContract.Presenter

}
