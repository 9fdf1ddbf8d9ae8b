/*
 * Drives the scan history screen: on start it fetches the scan store singleton, hides the filter
 * field and loads every scan into the view. Each store operation (load, delete one, delete by
 * thing id, delete all) runs on the io scheduler and delivers results on the Android main thread.
 * The view's loading indicator is switched on at subscription and off when the stream ends, and
 * each subscription is added to mDisposable from BasePresenter. Successful deletes reload the
 * list, and the two user-facing ones also show a toast and publish OnScanHistoricDeleteEvent on
 * RxBus. start must run before any store call, since the store reference is null until then.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.image.share
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.jalrilio.openbleam.services.scan.OpenBleamScanContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI

class ScanHistoricPresenter(val mView: ScanHistoricContract.View) : BasePresenter(),
        ScanHistoricContract.Presenter {

    /**
     * Null until start assigns it; every store method dereferences it with !!, so calling one
     * earlier throws NullPointerException.
     */
    private var mOpenBleamScan: OpenBleamScanContract? = null

    override fun start(context: Context) {
        super.start(context)
        mOpenBleamScan = OpenBleamScan.getInstance()
        mView.setFilterTextViewVisibility(false)
        getAllScans()
    }

    override fun onDeleteAllButton() {
        LOG.i()
        mView.showDeleteAlert()
    }

    override fun onFilterButton() {
        LOG.i()
        mView.setFilterTextViewVisibility(true)
    }

    override fun onClearableFilter() {
        LOG.i()
        mView.setFilterTextViewVisibility(false)
    }

    override fun onDeleteAllConfirmation(context: Context) {
        LOG.i()
        mDisposable.add(mOpenBleamScan!!.deleteAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView.setLoadingIndicator(true) }
                .doFinally { mView.setLoadingIndicator(false) }
                .subscribe({
                    LOG.d()
                    mView.showToast(context.resources.getString(R.string.scan_historic_delete_all_toast_success), 0)
                    // Publishing the event lets other RxBus subscribers react to the deletion, and
                    // the reload that follows keeps the shown list in step with the store.
                    RxBus.publish(OnScanHistoricDeleteEvent())
                    getAllScans()
                }, {
                    // Failures are only logged; doFinally still turns the loading indicator off.
                    LOG.e()
                })
        )
    }

    override fun saveScan(activity: Activity, imageView: ImageView, bleamName: String) {
        LOG.i()
    }

    override fun shareScan(activity: Activity, imageView: ImageView, bleamName: String) {
        LOG.i()
        imageView.share(activity, bleamName, R.string.scan_historic_share_chooser_title)
    }

    override fun deleteScan(context: Context, scan: Scan) {
        LOG.i()
        mDisposable.add(mOpenBleamScan!!.delete(scan)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView.setLoadingIndicator(true) }
                .doFinally { mView.setLoadingIndicator(false) }
                .subscribe({
                    LOG.d()
                    // A scan with no thing, or a thing with no name, puts an empty name into the
                    // toast text.
                    val bleamName = scan.thing?.name ?: ""
                    mView.showToast(context.resources.getString(R.string.scan_historic_delete_toast_success, bleamName), 0)
                    RxBus.publish(OnScanHistoricDeleteEvent())
                    getAllScans()
                }, {
                    LOG.e()
                })
        )
    }

    /**
     * Unlike deleteScan, this shows no toast and publishes no event; on success it only reloads
     * the list.
     */
    override fun deleteScanViaThingId(thingId: URI) {
        LOG.i()
        mDisposable.add(mOpenBleamScan!!.delete(thingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView.setLoadingIndicator(true) }
                .doFinally { mView.setLoadingIndicator(false) }
                .subscribe({
                    getAllScans()
                }, {
                    LOG.e()
                })
        )
    }

    override fun getAllScans() {
        LOG.d()
        mDisposable.add(mOpenBleamScan!!.getAllScans()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView.setLoadingIndicator(true) }
                .doFinally { mView.setLoadingIndicator(false) }
                .subscribe({ scans ->
                    LOG.d()
                    // Zero scans gives setActionButtonsVisibility(false) and
                    // setEmptyListVisibility(true); any non-empty list flips both.
                    mView.setActionButtonsVisibility(scans.isNotEmpty())
                    mView.setEmptyListVisibility(scans.isEmpty())
                    mView.notifyList(scans)
                }, {
                    LOG.e()
                })
        )
    }

    companion object {
        internal val LOG = Adele.getLogger(ScanHistoricPresenter::class.java.name)
    }

    /**
     * Registers this presenter with the view during construction, so the view holds it as soon as
     * the presenter exists.
     */
    init {
        mView.setPresenter(this)
    }
}
