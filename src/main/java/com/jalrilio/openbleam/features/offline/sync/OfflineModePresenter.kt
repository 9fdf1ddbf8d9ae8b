/*
 * Runs the offline mode sheet. checkCurrentState reads the offline state, publishes it on RxBus
 * and, when the sheet's view exists, sets the button, subtitle and options to match. Start and
 * stop run OpenBleamOffline streams on the io scheduler and show their progress on the main
 * thread. After the finishing animation they re-check the state and hide the dialog. Extraction
 * runs through a worker and reports its result in a toast.
 */
package com.jalrilio.openbleam.features.offline.sync

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.offline.R
import com.jalrilio.openbleam.forest.data.FormDataListActivity
import com.jalrilio.openbleam.services.common.exception.SyncConflictException
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.offline.OfflineStateOffline
import com.jalrilio.openbleam.services.offline.OfflineStateOnline
import com.jalrilio.openbleam.services.offline.OfflineSyncProgressedEvent
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.sync.FormDataExtractorWorker
import com.jalrilio.openbleam.services.offline.util.OfflineConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OfflineModePresenter(private val mView: OfflineModeContract.View) : BasePresenter(),
    OfflineModeContract.Presenter {

    companion object {
        private val LOG: Logger = Adele.getLogger(OfflineModePresenter::class.java.name)
    }

    init {
        // The view gets this presenter during construction, so it can call back as soon as the
        // presenter exists.
        mView.setPresenter(this)
    }

    override fun checkCurrentState() {
        // The offline database exists only once sign-in set it up (forms kept locally); without it
        // offline mode is off, as OfflineFeature.isActivated reads it.
        val state = try { OpenBleamOffline().state() } catch (e: UninitializedPropertyAccessException) { OfflineStateOnline }
        // Published before the view check, so subscribers receive the state even when the sheet is
        // not shown.
        RxBus.publish(OfflineModeStateEvent(state))
        // The sheet has no view until it is shown: the state event alone serves the scanner then.
        if ((mView as? Fragment)?.view == null) return
        if (state is OfflineStateOffline) {
            mView.setButtonToStop()
            // The since value of the offline state appears as a formatted date in the subtitle.
            mView.setSubtitleMessage(mContext.getString(R.string.offline_subtitle_offline,
                DateUtils.getFormattedDate(mContext, state.since)))
            mView.showButtonOptions(true)
        } else {
            mView.setButtonToStart()
            mView.setSubtitleMessage(mContext.getString(R.string.offline_subtitle_online))
            mView.showButtonOptions(false)
        }
        // Called in both branches, so the extract button is set up whichever state is shown.
        mView.setUpExtractButton()
    }

    override fun launchStartMode() {
        LOG.i()
        // The button and indicator change before the stream is subscribed, so the user sees the
        // change at once.
        mView.setButtonToDownloading()
        mView.setLoadingIndicator(true)
        mDisposable.add(OpenBleamOffline().start()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProgression(it) }, {
                LOG.e(it)
                mView.setLoadingIndicator(false)
                // Re-reading the state moves the button off downloading to start or stop,
                // whichever holds after the failure.
                checkCurrentState()
                onCommonError(mContext, it)
            }, {
                mView.setLoadingIndicator(false)
                // The state is re-read and the dialog hidden only after the downloaded animation
                // ends.
                mView.setButtonToDownloaded {
                    checkCurrentState()
                    mView.hideDialog()
                }
            }))
    }

    override fun launchStopMode() {
        LOG.i()
        mView.setButtonToSyncing()
        mView.setLoadingIndicator(true)
        mDisposable.add(OpenBleamOffline().stop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProgression(it) }, {
                LOG.e(it)
                mView.setLoadingIndicator(false)
                // On failure the button goes back to stop without re-reading the state.
                mView.setButtonToStop()
                // A sync conflict is published on RxBus as an OfflineSyncConflictEvent instead of
                // going through onCommonError.
                if (it is SyncConflictException) {
                    RxBus.publish(OfflineSyncConflictEvent(it))
                } else {
                    onCommonError(mContext, it)
                }
            }, {
                mView.setLoadingIndicator(false)
                // The state is re-read and the dialog hidden only after the synced animation ends.
                mView.setButtonToSynced {
                    checkCurrentState()
                    mView.hideDialog()
                }
            }))
    }

    override fun openFormsData() {
        mContext.startActivity(Intent(mContext, FormDataListActivity::class.java))
    }

    override fun launchExtraction(context: Context, owner: LifecycleOwner) {
        LOG.i()
        mView.startExtractButtonLoading()
        // The first lambda handles success and the second failure; both set the extract button up
        // again.
        FormDataExtractorWorker.startAndObserve(context, owner, {
            Toast.makeText(context, context.getString(R.string.offline_extract_success,
                OfflineConfiguration.getExtractDirectoryPath()), Toast.LENGTH_LONG).show()
            // A data-mutated event is published so subscribers learn that offline data changed.
            RxBus.publish(OnOfflineDataMutatedEvent())
            mView.setUpExtractButton()
        }, {
            Toast.makeText(context, R.string.offline_extract_failure, Toast.LENGTH_LONG).show()
            mView.setUpExtractButton()
        })
    }

    private fun showProgression(event: OfflineSyncProgressedEvent) {
        // Progress is multiplied by 100 and truncated, so 0.427 becomes 42.
        mView.setLoadingProgression((event.progress * 100).toInt())
        // A null message keeps the current subtitle.
        event.message?.let { mView.setSubtitleMessage(it) }
    }
}
