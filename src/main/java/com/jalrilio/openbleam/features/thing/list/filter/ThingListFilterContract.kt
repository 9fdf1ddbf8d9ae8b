/*
 * Extends the base filter contract with view callbacks for changes to the pairing and unique-id
 * filters.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import com.jalrilio.openbleam.features.thing.base.filter.BaseThingListFilterContract

interface ThingListFilterContract : BaseThingListFilterContract {
    interface View : BaseThingListFilterContract.View {
        fun onFilterPairingChanged()
        fun onFilterUniqueIdChanged()
    }
}
