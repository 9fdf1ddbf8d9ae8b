/*
 * Builds a scanner overlay with two menus that exclude each other: camera settings (torch, front
 * or back camera, sniper mode) and a right-hand column of business action buttons added at
 * runtime. Two boolean flags record which menu is open. Each click flips a flag, and the check
 * methods then rewrite button visibilities from the flags; opening one menu closes the other.
 * Camera changes go through the Cassandra camera taken at construction, and side switches need
 * setJalrilioScannerView first. The sniper-mode button notifies the listener and saves a
 * preference that stops the photo-mode tooltip from showing again.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrilio.mdk.JalrilioScannerView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.cassandra.Cassandra
import com.jalrilio.mdk.cassandra.camera.CameraSide
import com.jalrilio.mdk.cassandra.camera.CassandraCamera
import com.jalrilio.openbleam.services.common.OpenBleamServices

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

/**
 * JvmOverloads generates the one-, two- and three-argument View constructors, so the view can be
 * created both from code and from XML inflation.
 */
class ScannerActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Read by checkSniperMode, checkTorch and checkCameraSide; while false, all three only hide
     * their buttons.
     */
    private var mIsCameraActionButtonsExpanded = false
    /**
     * Decides whether business buttons are shown or hidden when toggleBusinessActionsMenu(false)
     * runs.
     */
    private var mIsBusinessActionButtonsExpanded = false
    /**
     * Only a local record of the torch state, set by the flash clicks and never read back from the
     * camera, so it starts off whatever the camera is doing.
     */
    private var mIsTorchOn = false
    /**
     * Every use goes through a safe call, so with a null camera the camera clicks only change
     * button visibility.
     */
    private var mCassandraCamera: CassandraCamera?
    private var mListener: CameraActionsViewListener? = null
    /**
     * Passed to setSide and null until setJalrilioScannerView is called.
     */
    private var mJalrilioScannerView: JalrilioScannerView? = null
    /**
     * Assigned in initViews during init, so it exists before any toggle or dismiss call.
     */
    private lateinit var tooltip: SimpleTooltip

    init {
        mCassandraCamera = Cassandra.getCamera()
        val inflater = LayoutInflater.from(context)
        // attachToRoot true puts the layout's children directly in this RelativeLayout, so the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.scanner_view, this, true)
        initViews()
        // Both flags are still false here, so these three calls only hide the camera setting
        // buttons.
        checkSniperMode()
        checkTorch()
        checkCameraSide()
    }

    private fun initViews() {
        // This view handles clicks for every fixed control; business action buttons get their own
        // listeners in addBusinessAction.
        findViewById<View>(R.id.imageView_scanner_settings).setOnClickListener(this)
        // Built after inflation because the tooltip anchors to the settings button.
        buildPhotoModeToolTip()
        findViewById<View>(R.id.imageView_scanner_settings_flash_disable).setOnClickListener(this)
        findViewById<View>(R.id.imageView_scanner_settings_flash_activate).setOnClickListener(this)
        findViewById<View>(R.id.imageView_scanner_settings_sniper_mode).setOnClickListener(this)
        findViewById<View>(R.id.imageView_scanner_settings_camera_front).setOnClickListener(this)
        findViewById<View>(R.id.imageView_scanner_settings_camera_back).setOnClickListener(this)
        findViewById<View>(R.id.imageView_splash_fullscreen).setOnClickListener(this)
        findViewById<View>(R.id.imageView_splash_clear).setOnClickListener(this)
        // The business column stays invisible until addBusinessAction fills it.
        findViewById<View>(R.id.layout_scanner_splash_right).visibility = View.INVISIBLE
        findViewById<View>(R.id.imageView_scanner_actions).setOnClickListener(this)
    }

    /**
     * Show the sniper mode switch only when the camera actions menu is expanded.
     */
    private fun checkSniperMode() {
        // Hidden first so that a closed menu always ends with the button gone.
        findViewById<View>(R.id.imageView_scanner_settings_sniper_mode).visibility = View.GONE
        if (mIsCameraActionButtonsExpanded) {
            findViewById<View>(R.id.imageView_scanner_settings_sniper_mode).visibility = View.VISIBLE
        }
    }

    /**
     * Check if the torch is supposed to be on or off and enable switch.
     */
    private fun checkTorch() {
        // Both flash buttons are hidden first so that at most one shows: flash_disable while the
        // torch is on, flash_activate while it is off.
        findViewById<View>(R.id.imageView_scanner_settings_flash_disable).visibility = View.GONE
        findViewById<View>(R.id.imageView_scanner_settings_flash_activate).visibility = View.GONE
        if (mIsCameraActionButtonsExpanded) {
            if (mIsTorchOn) {
                findViewById<View>(R.id.imageView_scanner_settings_flash_disable).visibility =
                    View.VISIBLE
            } else {
                findViewById<View>(R.id.imageView_scanner_settings_flash_activate).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Check which camera side is used currently and enable switch.
     */
    private fun checkCameraSide() {
        findViewById<View>(R.id.imageView_scanner_settings_camera_front).visibility = View.GONE
        findViewById<View>(R.id.imageView_scanner_settings_camera_back).visibility = View.GONE
        if (mIsCameraActionButtonsExpanded) {
            // With no side set yet, the back camera is selected and both side buttons stay hidden
            // on this pass.
            if (mCassandraCamera?.side == null) {
                mCassandraCamera?.setSide(mJalrilioScannerView, CameraSide.BACK)
            } else if (mCassandraCamera?.side == CameraSide.BACK) {
                findViewById<View>(R.id.imageView_scanner_settings_camera_front).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.imageView_scanner_settings_flash_layout).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.imageView_scanner_settings_sniper_mode).visibility =
                    View.VISIBLE
            } else {
                findViewById<View>(R.id.imageView_scanner_settings_camera_back).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.imageView_scanner_settings_flash_layout).visibility =
                    View.GONE
                findViewById<View>(R.id.imageView_scanner_settings_sniper_mode).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Toggle the camera actions (settings) menu.
     */
    private fun toggleCameraActionsMenu() {
        // Does not flip any flag; callers set the flag first and this only redraws from it.
        tooltip.dismiss()
        checkSniperMode()
        checkTorch()
        checkCameraSide()
    }

    /**
     * Toggle the business actions menu.
     */
    private fun toggleBusinessActionsMenu(removeActions: Boolean) {
        val childCount = findViewById<LinearLayout>(R.id.layout_scanner_splash_right).childCount
        // Walk backwards so removing a child does not skip the next one
        for (i in childCount - 1 downTo 0) {
            val v = findViewById<LinearLayout>(R.id.layout_scanner_splash_right).getChildAt(i)
            if (v != null) {
                // The toggle button itself is never removed or hidden; with removeActions it
                // instead hides the whole column. For children [A, B, toggle] and removeActions
                // true, index 2 hides the column, then B and A are removed, leaving only the
                // toggle.
                if (v.id != R.id.imageView_scanner_actions) {
                    if (removeActions) {
                        findViewById<LinearLayout>(R.id.layout_scanner_splash_right).removeView(v)
                    } else {
                        if (mIsBusinessActionButtonsExpanded) {
                            v.visibility = View.VISIBLE
                        } else {
                            v.visibility = View.INVISIBLE
                        }
                    }
                } else if (removeActions) {
                    findViewById<View>(R.id.layout_scanner_splash_right).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Close the camera actions (settings) menu.
     */
    fun closeCameraActionsMenu() {
        // The flag is cleared before redrawing so every camera setting button ends up hidden.
        mIsCameraActionButtonsExpanded = false
        toggleCameraActionsMenu()
    }

    /**
     * Close the business actions menu.
     */
    fun closeBusinessActionsMenu(removeActions: Boolean) {
        // With false the buttons are only hidden and stay available; with true they are removed.
        mIsBusinessActionButtonsExpanded = false
        toggleBusinessActionsMenu(removeActions)
    }

    /**
     * Set the camera actions listener.
     */
    fun setListener(listener: CameraActionsViewListener) {
        mListener = listener
    }

    /**
     * Set the scanner view used when switching the camera side.
     */
    fun setJalrilioScannerView(jalrilioScannerView: JalrilioScannerView) {
        // Side switches pass this view to setSide, so set it before the camera buttons are used.
        mJalrilioScannerView = jalrilioScannerView
    }

    /**
     * Set visibility of the full screen button.
     *
     * @param visible to display or not
     */
    fun setCoverSplashActionFullScreenVisibility(visible: Boolean) {
        // The full-screen and clear buttons exclude each other. The nested call passes false,
        // which only hides, so the two methods do not recurse endlessly.
        if (visible) {
            findViewById<View>(R.id.imageView_splash_fullscreen).visibility = View.VISIBLE
            setCoverSplashActionClearVisibility(false)
        } else {
            findViewById<View>(R.id.imageView_splash_fullscreen).visibility = View.GONE
        }
    }

    /**
     * Set visibility of the clear button.
     *
     * @param visible to display or not
     */
    fun setCoverSplashActionClearVisibility(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.imageView_splash_clear).visibility = View.VISIBLE
            setCoverSplashActionFullScreenVisibility(false)
        } else {
            findViewById<View>(R.id.imageView_splash_clear).visibility = View.GONE
        }
    }

    /**
     * Add business actions to the menu.
     */
    fun addBusinessAction(activity: Activity?, businessActions: List<BusinessMenuAction>?) {
        // A null activity or a null or empty list adds nothing and hides the column.
        if (activity != null && businessActions != null && businessActions.isNotEmpty()) {
            // View changes run on the UI thread, so callers may pass lists from a background
            // thread.
            activity.runOnUiThread {
                // Insertion starts at index 0, so the actions keep their list order ahead of
                // existing children; [X, Y] puts X at 0 and Y at 1.
                var position = 0
                for (businessAction in businessActions) {
                    val businessActionButton = LayoutInflater.from(context)
                        .inflate(
                            R.layout.scanner_action_view,
                            findViewById<LinearLayout>(R.id.layout_scanner_splash_right),
                            false
                        )
                    // Added buttons stay hidden until the business menu is opened.
                    businessActionButton.visibility = View.INVISIBLE
                    val tv = businessActionButton.findViewById<TextView>(R.id.scanner_action_textView)
                    tv.setText(businessAction.text)
                    val iv = businessActionButton.findViewById<ImageView>(R.id.scanner_action_imageView)
                    iv.setImageResource(businessAction.icon)
                    businessActionButton.setOnClickListener(businessAction.onClickListener)
                    findViewById<LinearLayout>(R.id.layout_scanner_splash_right).addView(
                        businessActionButton,
                        position
                    )
                    position++
                }
                // Makes the column, and so its toggle, visible while the added buttons remain
                // invisible.
                findViewById<View>(R.id.layout_scanner_splash_right).visibility = View.VISIBLE
            }
        } else {
            findViewById<View>(R.id.layout_scanner_splash_right).visibility = View.INVISIBLE
        }
    }

    /**
     * Clear all business actions on the menu.
     */
    fun clearActions() {
        closeBusinessActionsMenu(true)
        // Hides the column even when the removal loop did not hide it.
        findViewById<View>(R.id.layout_scanner_splash_right).visibility = View.INVISIBLE
    }

    /**
     * Handles click events.
     *
     * @param view The view that has been clicked
     */
    override fun onClick(view: View?) {
        // A null view matches no branch and does nothing.
        when (view?.id) {
            R.id.imageView_scanner_settings -> {
                mIsCameraActionButtonsExpanded = !mIsCameraActionButtonsExpanded
                toggleCameraActionsMenu()
                // Opening or closing settings closes the business menu but keeps its buttons.
                closeBusinessActionsMenu(false)
            }
            R.id.imageView_scanner_actions -> {
                mIsBusinessActionButtonsExpanded = !mIsBusinessActionButtonsExpanded
                toggleBusinessActionsMenu(false)
                // Also dismisses the tooltip, so at most one menu is open.
                closeCameraActionsMenu()
            }
            R.id.imageView_scanner_settings_camera_front -> {
                mCassandraCamera?.setSide(mJalrilioScannerView, CameraSide.FRONT)
                // Re-reads the camera side so the opposite switch button and the back-only
                // controls are shown.
                checkCameraSide()
            }
            R.id.imageView_scanner_settings_camera_back -> {
                mCassandraCamera?.setSide(mJalrilioScannerView, CameraSide.BACK)
                checkCameraSide()
            }
            R.id.imageView_scanner_settings_flash_disable -> {
                // The flag is set before checkTorch so the swapped flash button appears.
                mIsTorchOn = false
                mCassandraCamera?.setFlash(false)
                checkTorch()
            }
            R.id.imageView_scanner_settings_flash_activate -> {
                mIsTorchOn = true
                mCassandraCamera?.setFlash(true)
                checkTorch()
            }
            // Without a listener the full-screen click does nothing.
            R.id.imageView_splash_fullscreen -> if (mListener != null) {
                mListener!!.onFullScreenButton()
            }
            R.id.imageView_splash_clear -> {
                if (mListener != null) {
                    mListener!!.onClearButton()
                }
                // The listener is notified before the business actions are removed and the column
                // hidden.
                clearActions()
            }
            R.id.imageView_scanner_settings_sniper_mode -> {
                if (mListener != null) {
                    mListener!!.onSniperMode()
                }
                // Saving true makes isPhotoModeTooltipEnabled return false from now on.
                OpenBleamServices.savePreference(SHARED_PREF_PHOTO_MODE_WAS_OPEN, true)
            }
        }
    }

    /** Build the tooltip.  */
    private fun buildPhotoModeToolTip() {
        tooltip = SimpleTooltip.Builder(context)
            .anchorView(findViewById<ImageView>(R.id.imageView_scanner_settings))
            .text(resources.getString(R.string.scanner_sniper_tooltip))
            .arrowColor(resources.getColor(R.color.colorPrimary))
            .backgroundColor(resources.getColor(R.color.colorPrimary))
            .textColor(Color.WHITE)
            .gravity(Gravity.END)
            .animated(true)
            .transparentOverlay(true)
            .build()
    }

    /**
     * Check if the tooltip should display.
     *
     * @return if the tooltip should display
     */
    fun isPhotoModeTooltipEnabled(): Boolean {
        // Returns true until sniper mode has been clicked once, since a missing preference reads
        // as false.
        return !OpenBleamServices.getPreference(SHARED_PREF_PHOTO_MODE_WAS_OPEN, false)
    }

    /** Display the tooltip. */
    fun showPhotoModeTooltip() {
        if (isPhotoModeTooltipEnabled()) {
            try {
                // The tooltip is rebuilt before each show; an IllegalArgumentException from
                // building or showing is logged and not rethrown.
                buildPhotoModeToolTip()
                tooltip.show()
            } catch (e: IllegalArgumentException) {
                LOG.e(e)
            }
        }
    }

    /** Close the tooltip.  */
    fun closePhotoModeTooltip() {
        tooltip.dismiss()
    }

    companion object {
        /** Tooltip settings.  */
        const val PHOTO_MODE_TOOLTIP_DELAY = 10L
        /**
         * The key shared by the save in onClick and the read in isPhotoModeTooltipEnabled.
         */
        private const val SHARED_PREF_PHOTO_MODE_WAS_OPEN = "PhotoModeWasOpen"
        /**
         * Used only to log tooltip display failures.
         */
        private val LOG: Logger = Adele.getLogger(ScannerActionsView::class.java.name)
    }
}
