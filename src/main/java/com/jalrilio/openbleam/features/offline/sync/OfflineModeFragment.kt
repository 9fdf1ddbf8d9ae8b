/*
 * Shows the offline mode state in a bottom sheet and relays user actions to an
 * OfflineModeContract.Presenter, which calls back into the setButtonTo*, loading and subtitle
 * methods to redraw the card. Three RxBus subscriptions also update the card from outside: the
 * offline icon state, the journal card's visibility and whether the main button is enabled. The
 * presenter must be set through setPresenter before onStart, because onStart and every button
 * listener call it. Extraction runs through a chain of steps: the extract button checks the form
 * count, a confirmation dialog checks storage permission, and either the presenter is called
 * directly or a permission request is made whose result triggers it. onStart and onStop publish
 * start and stop events on the bus.
 */
package com.jalrilio.openbleam.features.offline.sync

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideDrawable
import com.github.razir.progressbutton.showDrawable
import com.github.razir.progressbutton.showProgress
import com.google.android.material.card.MaterialCardView
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.R
import com.jalrilio.openbleam.features.offline.journal.OfflineJournalFetchDataEvent
import com.jalrilio.openbleam.features.utils.getDp
import com.jalrilio.openbleam.features.view.RoundedBottomSheetDialogFragment
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.util.OfflineConfiguration
import io.reactivex.disposables.CompositeDisposable

/**
 * Card displaying the offline mode information.
 * Allow the user to start the offline mode.
 *
 */
@SuppressLint("CheckResult")
class OfflineModeFragment : RoundedBottomSheetDialogFragment(), OfflineModeContract.View {

    /**
     * Set only by setPresenter; reading it before that throws, so the presenter has to be attached
     * before the sheet starts.
     */
    private lateinit var mPresenter: OfflineModeContract.Presenter

    /**
     * Created in onViewCreated; the click listener that dereferences it is attached first, but no
     * click can arrive until onViewCreated has returned.
     */
    private var popup: PopupMenu? = null

    /**
     * Holds the three bus subscriptions from onCreate; clearing it in onDestroy disposes them all
     * while leaving the container usable for the next onCreate.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * These subscriptions start with each creation, as the same instance is shown again after a
     * dismiss, and end at destroy: an event that arrives while the fragment has no view changes
     * nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscriptions.addAll(
        RxBus.listen(OfflineModeStateEvent::class.java)
                .subscribe {
                    val offlineButton = view?.findViewById<OfflineImageButton>(R.id.offline_icon)
                    offlineButton?.updateState(it.state)
                },
        RxBus.listen(OfflineJournalFetchDataEvent::class.java).subscribe {
            // A journal total of 0 hides the journal card; any other total, for example 3, shows
            // it.
            val openJournalVisibility = if (it.total == 0) View.GONE else View.VISIBLE
            view?.findViewById<MaterialCardView>(R.id.card_journal)?.visibility = openJournalVisibility
        },
        RxBus.listen(OfflineButtonStateEvent::class.java)
            .subscribe {
                // setButtonState calls requireView, which throws when there is no view, so the
                // event is dropped in that case.
                if (view != null) setButtonState(it.enable)
            })
    }

    /**
     * On Create view action:
     *  - display the card content.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return the view previously created
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super result is ignored; the layout is inflated with attachToRoot false because the
        // dialog attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.offline_mode_card_frag, container, false)
    }

    /**
     * On View Created action:
     *  - bind progress button at view creation.
     *  - attach textChange Animator
     *
     *  @param view
     *  @param savedInstanceState
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress button is registered with the progress-button library before any
        // showProgress or showDrawable call on it.
        bindProgressButton(requireView().findViewById<Button>(R.id.buttonProgress))
        // Runs here and not in onCreate because it reads views through requireView.
        setUpExtractButton()
        requireView().findViewById<Button>(R.id.buttonProgress).attachTextChangeAnimator()
        requireView().findViewById<Button>(R.id.extractButton).attachTextChangeAnimator()

        requireView().findViewById<ImageView>(R.id.imageView_more).setOnClickListener {
            popup!!.show()
        }
        popup = PopupMenu(requireContext(), requireView().findViewById(R.id.imageView_more))
        val menuInflater = popup!!.menuInflater
        menuInflater?.inflate(R.menu.popup_menu_actions, popup!!.menu)
        // Only the forms action is handled; other menu items fall through.
        popup?.setOnMenuItemClickListener { it: MenuItem? ->
            when (it?.itemId) {
                R.id.action_forms -> onButtonFormsData()
            }

            // Returning false reports the item click as not consumed.
            false
        }
    }

    /**
     * Check the offline modeFragment state
     *
     */
    override fun onStart() {
        super.onStart()
        // The presenter decides which button state to apply when the sheet becomes visible.
        mPresenter.checkCurrentState()
        RxBus.publish(OfflineModeViewStartEvent())
    }

    override fun onStop() {
        super.onStop()
        RxBus.publish(OfflineModeViewStopEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Events published after this point no longer reach the fragment.
        subscriptions.clear()
    }

    /**
     * Show offline modeFragment.
     *
     * @param fragmentManager
     */
    override fun showDialog(fragmentManager: FragmentManager) {
        // Passes the fragment's current tag to show, so the same value is reused each time this
        // instance is shown again.
        show(fragmentManager, tag)
    }

    /**
     * Hide offline modeFragment.
     */
    override fun hideDialog() {
        dismiss()
    }

    /**
     * Set the loading state of the card.
     *
     * @param active loading indicator status
     */
    override fun setLoadingIndicator(active: Boolean) {
        if (active) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            // While loading is active, the sheet can't be dismissed by the user.
            isCancelable = false
        } else {
            // INVISIBLE keeps the bar's space in the layout, so the card does not resize when
            // loading ends.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
            isCancelable = true
        }
    }

    override fun setLoadingProgression(progress: Int) {
        // Posts to the UI thread so the presenter can report progress from any thread; if the
        // fragment has no activity, the update is dropped.
        activity?.runOnUiThread {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = progress
        }
    }

    /**
     * Set offline subtitle status.
     *
     * @param text contains offline preparing and ready status
     */
    override fun setSubtitleMessage(text: String) {
        activity?.runOnUiThread {
            requireView().findViewById<TextView>(R.id.textView_offline_subtitle)?.apply {
                // From API N the flagged fromHtml overload is used; older devices fall back to the
                // deprecated single-argument one.
                this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(text)
                }
            }
        }
    }

    /**
     * Set button state to start mode.
     */
    override fun setButtonToStart() {
        // hideDrawable removes any spinner or check drawable and restores the given text.
        requireView().findViewById<Button>(R.id.buttonProgress)?.hideDrawable(R.string.offline_button_start)
        requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = true
        // The button disables itself on click so repeated taps cannot start the mode twice before
        // the presenter sets the next state.
        requireView().findViewById<Button>(R.id.buttonProgress)?.setOnClickListener {
            mPresenter.launchStartMode()
            requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = false
        }
        // Resources are only touched while the fragment is attached to a context.
        if (context != null)
            requireView().findViewById<Button>(R.id.buttonProgress).background = ResourcesCompat.getDrawable(resources,
                    R.drawable.rounded_corner_start,
                    activity?.theme)
    }

    /**
     * Set button state to initializing mode.
     */
    override fun setButtonToDownloading() {
        // Replaces the button text with a white spinner beside the downloading label.
        requireView().findViewById<Button>(R.id.buttonProgress)?.showProgress {
            buttonTextRes = R.string.offline_button_downloading
            progressColor = Color.WHITE
        }
    }

    /**
     * Set button state to initialized mode.
     */
    override fun setButtonToDownloaded(onAnimationEnd: () -> Unit) {
        requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = true
        // The listener is removed so taps during the check animation do nothing, even though the
        // button is enabled.
        requireView().findViewById<Button>(R.id.buttonProgress).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.buttonProgress).showDrawable(animatedDrawable()) {
            buttonTextRes = R.string.offline_button_downloaded
        }
        // The callback runs 2000 ms later on the looper of the calling thread, which gives the
        // check animation time to play before the presenter moves on, for example to the stop
        // state.
        Handler().postDelayed({ onAnimationEnd() }, 2000)
    }
        
    override fun setButtonToStop() {
        Log.d("Offline", "isFileModeEnabled: ${OfflineFeature.isFileExtractionEnabled}")
        requireView().findViewById<Button>(R.id.buttonProgress)?.hideDrawable(R.string.offline_button_stop)
        requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = true
        requireView().findViewById<Button>(R.id.buttonProgress)?.setOnClickListener {
            mPresenter.launchStopMode()
            requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = false
        }
        if (context != null) {
            // With file extraction enabled the stop button keeps the start background; otherwise
            // it gets the stop background.
            val drawable = if (OfflineFeature.isFileExtractionEnabled) R.drawable.rounded_corner_start else R.drawable.rounded_corner_stop
            requireView().findViewById<Button>(R.id.buttonProgress).background = ResourcesCompat.getDrawable(resources, drawable, activity?.theme)
        }
    }

    override fun setButtonToSyncing() {
        // Same spinner treatment as the downloading state, with the synchronizing label.
        requireView().findViewById<Button>(R.id.buttonProgress)?.showProgress {
            buttonTextRes = R.string.offline_button_synchronizing
            progressColor = Color.WHITE
        }
    }

    override fun setButtonToSynced(onAnimationEnd: () -> Unit) {
        requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = true
        requireView().findViewById<Button>(R.id.buttonProgress).setOnClickListener(null)
        // Same as the downloaded state, but with the synchronized label.
        requireView().findViewById<Button>(R.id.buttonProgress).showDrawable(animatedDrawable()) {
            buttonTextRes = R.string.offline_button_synchronized
        }
        Handler().postDelayed({ onAnimationEnd() }, 2000)
    }

    /**
     * Enable or disable button regarding data retrieval state.
     *
     * @param enable data retrieval status
     */
    override fun setButtonState(enable: Boolean) {
        // Called from the presenter and from the bus subscription in onCreate, which checks for a
        // view first.
        requireView().findViewById<Button>(R.id.buttonProgress)?.isEnabled = enable
    }

    /**
     * Navigation requests are ignored by this view.
     */
    override fun navigate(resId: Int) {}

    override fun onButtonFormsData() {
        mPresenter.openFormsData()
    }

    /**
     * GONE also removes the icon's space, so the title can use the full width.
     */
    override fun showButtonOptions(visible: Boolean) {
        if (visible)
            requireView().findViewById<ImageView>(R.id.imageView_more)?.visibility = View.VISIBLE
        else
            requireView().findViewById<ImageView>(R.id.imageView_more)?.visibility = View.GONE
    }

    /**
     * Set the view presenter.
     *
     * @param presenter
     */
    override fun setPresenter(presenter: OfflineModeContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Draw done animated check.
     *
     * @return animatedDrawable
     */
    private fun animatedDrawable(): Drawable {
        // The double-bang call throws if the drawable resource cannot be loaded.
        val animatedDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.animated_check)!!
        val size = resources.getDimensionPixelSize(R.dimen.doneSize)
        // A drawable with no bounds has zero size, so it is given a square of doneSize pixels
        // before being shown on the button.
        animatedDrawable.setBounds(0, 0, size, size)
        return animatedDrawable;
    }


    /**
     * If file extraction is activated, set extract button on and active
     */
    override fun setUpExtractButton() {
        val extractButton = requireView().findViewById<Button>(R.id.extractButton)
        Log.d("Offline", "SetUp Extract button ${requireView().findViewById<Button>(R.id.extractButton)}")
        // Either condition being false hides the button and skips the listener setup.
        if (!OfflineFeature.isActivated() || !OfflineFeature.isFileExtractionEnabled) {
            requireView().findViewById<View>(R.id.extractButton)?.visibility = View.GONE
            return
        }

        extractButton?.let {
            if (extractButton != null)
                extractButton.background = ResourcesCompat.getDrawable(extractButton.resources,
                        R.drawable.rounded_corner_stop,
                        activity?.theme)
            extractButton.visibility = View.VISIBLE
            it.visibility = View.VISIBLE
            // The width is 250 dp converted to pixels by getDp.
            it.setWidth(250.getDp())
            it.isEnabled = true
            requireView().findViewById<Button>(R.id.extractButton).text = it.resources.getText(R.string.offline_extract)
            it.setOnClickListener {
                // A new OpenBleamOffline is created on each click; with a form count of 0 or less
                // only a toast is shown and no dialog opens.
                val openbleamOffline = OpenBleamOffline()

                if (openbleamOffline.formCount <= 0) {
                    Toast.makeText(it.context, R.string.offline_no_form_data, Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }

                val extractDialogListener: AlertDialog = extractDialog((it.context))
                extractDialogListener.show()
            }
        }


    }

    override fun startExtractButtonLoading() {
        requireView().findViewById<Button>(R.id.extractButton).isEnabled = false

        // The extract button keeps showing a spinner until the presenter redraws it.
        requireView().findViewById<Button>(R.id.extractButton).showProgress {
            progressColor = Color.WHITE
        }
    }

    /**
     * Confirm user extraction
     * Check activities storage permission
     * launch extraction
     */
    private fun extractDialog(context: Context): AlertDialog {
        // The message inserts the extract directory path; the neutral button dismisses this bottom
        // sheet's own dialog, not only the alert.
        return AlertDialog.Builder(context)
                .setTitle(this.getString(R.string.offline_extract))
                .setMessage(this.getString(R.string.offline_extract_modal_message, OfflineConfiguration.getExtractDirectoryPath()))
                .setPositiveButton(this.getString(R.string.offline_extract_modal_confirm_btn)) { dialog, which ->
                    Log.d("OpenBleamOffline", "Storage permission: ${isStoragePermissionAllowed(context)}")
                    // On API R and later the permission check always passes, so extraction starts
                    // at once.
                    if (!isStoragePermissionAllowed(context)) {
                        // The outcome arrives in onRequestPermissionsResult, which launches the
                        // extraction if the permissions were granted.
                        requestStoragePermissionAndLaunchExtraction()
                    } else {
                        mPresenter.launchExtraction(context, this)
                    }
                }
                .setNeutralButton(this.getString(R.string.offline_extract_modal_cancel_btn)) { dialog, which ->
                    this@OfflineModeFragment.dialog?.dismiss()
                }.create()
    }

    private fun requestStoragePermissionAndLaunchExtraction() {
        requestPermissions(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ), STORAGE_PERMISSION_CODE)
    }

    /**
     * Request code passed to requestPermissions; the result handler does not compare it.
     */
    private val STORAGE_PERMISSION_CODE = 23;


    private fun isStoragePermissionAllowed(context: Context): Boolean {
        // From API R onward no runtime check is made and the method returns true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        } else {
            // Both write and read permissions must be granted; either one missing returns false.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // requestCode and grantResults are ignored and the permissions are checked again; without
        // a context nothing happens.
        context?.let {
            if (isStoragePermissionAllowed(it)) {
                mPresenter.launchExtraction(it, this)
            } else {
                Toast.makeText(it, R.string.store_no_right, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {

        /**
         * Static so Java code can call it; the returned instance still needs setPresenter before
         * it is shown.
         */
        @JvmStatic
        fun newInstance(): OfflineModeFragment {
            return OfflineModeFragment()
        }
    }
}
