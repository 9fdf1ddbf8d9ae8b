/*
 * Contract between the offline mode sheet and its presenter. The presenter sets the view's button,
 * subtitle, progress and dialog. The view passes on requests to check state, start, stop, open
 * forms data and run an extraction.
 */
package com.jalrilio.openbleam.features.offline.sync

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface OfflineModeContract {

    interface View : BaseView<Presenter> {
        fun showDialog(fragmentManager: FragmentManager)
        fun hideDialog()
        fun setLoadingIndicator(active: Boolean)
        /**
         * Takes the event progress multiplied by 100 and truncated to an Int.
         */
        fun setLoadingProgression(progress: Int)
        fun setSubtitleMessage(text: String)
        fun setButtonToStart()
        fun setButtonToDownloading()
        /**
         * The callback runs once the button animation ends; the presenter re-checks the state and
         * hides the dialog there.
         */
        fun setButtonToDownloaded(onAnimationEnd: () -> Unit)
        fun setButtonToStop()
        fun setButtonToSyncing()
        fun setButtonToSynced(onAnimationEnd: () -> Unit)
        fun setButtonState(enable: Boolean)
        fun onButtonFormsData()
        fun showButtonOptions(visible: Boolean)
        fun setUpExtractButton()
        fun startExtractButtonLoading()
    }

    interface Presenter : BasePresenterContract {
        fun checkCurrentState()
        fun launchStartMode()
        fun launchStopMode()
        fun openFormsData()
        /**
         * Needs a context and a lifecycle owner because the extraction worker is started and
         * observed with them.
         */
        fun launchExtraction(context: Context, owner: LifecycleOwner)
    }
}
