/*
 * Presenter for the thing filter screen: it registers itself with its view on construction, and
 * search publishes the chosen filters as an OnThingFiltersEvent on RxBus, then asks the view to
 * close.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.thing.base.filter.BaseThingListFilterContract

class ThingListFilterPresenter(private val mView: ThingListFilterContract.View) : BasePresenter(),
    BaseThingListFilterContract.Presenter {

    /**
     * Wiring happens in init, so the view has its presenter as soon as this object exists.
     */
    init {
        mView.setPresenter(this)
    }

    override fun search(filters: List<ListFilter>) {
        LOG.i()
        RxBus.publish(OnThingFiltersEvent(filters))
        mView.closeView()
    }

    companion object {

        private val LOG: Logger = Adele.getLogger(javaClass.name)
    }

}
