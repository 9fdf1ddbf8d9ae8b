/*
 * Defines the view–presenter contract for the scan history screen. The view draws the scan list,
 * title, dialogs and toasts. The presenter takes button taps, filter actions and per-scan share,
 * save and delete requests, and answers through the view.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.jalrilio.openbleam.features.core.BaseListView
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.services.common.data.model.Scan

import java.net.URI

interface ScanHistoricContract {

    interface View : BaseListView<Presenter, Scan> {

        fun showDeleteAlert()

        fun setTitle(numberOfScans: Int)

        fun setFilterTextViewVisibility(visible: Boolean)

        fun setActionButtonsVisibility(visible: Boolean)

        fun showToast(msg: String, duration: Int)

    }

    interface Presenter : BasePresenterContract {

        fun onDeleteAllButton()

        fun onDeleteAllConfirmation(context: Context)

        fun onFilterButton()

        fun onClearableFilter()

        fun getAllScans()

        fun shareScan(activity: Activity, imageView: ImageView, bleamName: String)

        fun saveScan(activity: Activity, imageView: ImageView, bleamName: String)

        fun deleteScan(context: Context, scan: Scan)

        /**
         * Removes a scan known only by its thing id. The fragment calls this when a delete event
         * arrives from the services.
         */
        fun deleteScanViaThingId(thingId: URI)

    }
}
