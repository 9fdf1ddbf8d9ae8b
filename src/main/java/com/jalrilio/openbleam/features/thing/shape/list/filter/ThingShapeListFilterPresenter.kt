/*
 * Handles a search from the Shape filter screen by broadcasting the chosen filters as an
 * OnThingShapeFiltersEvent on RxBus, then closing that screen. It registers itself with its view
 * when built.
 */
package com.jalrilio.openbleam.features.thing.shape.list.filter

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.ListFilter

/**
 * UI Helper that bundles all action and method related to Thing filtering.
 */
class ThingShapeListFilterPresenter
    (private val mView: ThingShapeListFilterContract.View) : BasePresenter(), ThingShapeListFilterContract.Presenter {

    // ============================================================================================
    // Init
    // ============================================================================================

    init {
        // Done in init, so the view has its presenter as soon as this object exists.
        mView.setPresenter(this)
    }

    // ============================================================================================
    // Presenter methods
    // ============================================================================================

    override fun search(filters: List<ListFilter>) {
        LOG.i()
        // The filters go out before the view closes; an empty list is published like any other.
        RxBus.publish(OnThingShapeFiltersEvent(filters))
        mView.closeView()
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(javaClass.name)
    }

}
