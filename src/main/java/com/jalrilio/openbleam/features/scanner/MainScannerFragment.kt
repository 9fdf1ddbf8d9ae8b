/*
 * Runs the camera scanner screen. It attaches a MonoTagStateMachine to an offline or online cover
 * resolver and turns successful online scans into a menu of business actions. Bus subscriptions
 * made at construction either act at once or store a splash or scan-and-open event, which onResume
 * replays through executePublishedEventIfRequired. The lifecycle order matters: onCreate schedules
 * the tooltip timer, onCreateView binds the views, onViewCreated builds the resolver and state
 * machine, onStart refreshes the permission flags, and onResume prepares the scanner only when
 * camera permission is held. mStateMachine, the two resolvers, currentUbcode and resetActions are
 * shared between the bus handlers, the resolver callbacks and the UI methods.
 */
package com.jalrilio.openbleam.features.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.cassandra.configurator.resolution.FixedResolutionConfigurator
import com.jalrilio.mdk.state.CoverResolver
import com.jalrilio.mdk.state.MonoTagStateMachine
import com.jalrilio.mdk.state.MonoTagStateMachine.State
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.image.loadAvatar
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.cover.OfflineScanResolver
import com.jalrilio.openbleam.features.offline.sync.OfflineImageButton
import com.jalrilio.openbleam.features.offline.sync.OfflineModeContract
import com.jalrilio.openbleam.features.offline.sync.OfflineModeFragment
import com.jalrilio.openbleam.features.offline.sync.OfflineModePresenter
import com.jalrilio.openbleam.features.offline.sync.OfflineModeStateEvent
import com.jalrilio.openbleam.features.offline.sync.OfflineModeViewStartEvent
import com.jalrilio.openbleam.features.offline.sync.OfflineModeViewStopEvent
import com.jalrilio.openbleam.features.scanner.ar.InteractionListenerImpl
import com.jalrilio.openbleam.features.thing.detail.OnPairingSuccessEvent
import com.jalrilio.openbleam.features.thing.detail.ThingDetailBusinessMenuAction
import com.jalrilio.openbleam.features.thing.pair.OnUnpairSuccessEvent
import com.jalrilio.openbleam.features.thing.pair.UnpairBusinessMenuAction
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.common.utils.AssetsUtils
import com.jalrilio.openbleam.services.location.OpenBleamLocation
import com.jalrilio.openbleam.services.offline.OfflineState
import com.jalrilio.openbleam.services.scan.OpenBleamScanResolver
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the contract view for the presenter and as the click listener for the header buttons;
 * mPresenter and mDisposable are inherited from BaseFragment.
 */
class MainScannerFragment : BaseFragment<MainScannerContract.Presenter>(), MainScannerContract.View,
    View.OnClickListener {


    companion object {
        private val LOG: Logger = Adele.getLogger(MainScannerFragment::class.java.name)

        /**
         * This Crashlytics custom key holds the ubcode of the last successful online scan;
         * resetScanner overwrites it so a stale ubcode is not reported.
         */
        private const val CRASHLYTICS_KEY_UBCODE = "ubcode"

        @JvmStatic
        fun newInstance(): MainScannerFragment {
            return MainScannerFragment()
        }
    }

    /**
     * Read only in onCreateView; when false, the previous-page and next-page layouts are hidden.
     */
    private var mShowHeaderNavigation = true

    /**
     * Holds the latest ShowSplashEvent or ScanAndOpenOtherAppEvent. A handler clears it when it
     * can act while resumed; otherwise onResume replays it. The === checks in the handlers stop an
     * older UI callback from clearing a newer event stored after it.
     */
    private var eventToExecuteWhenFragmentAdded: Any? = null

    /**
     * Created in onCreate. onPause cancels the task, and the timer thread is stopped in onDestroy.
     */
    private var mTooltipTimerTask: TimerTask? = null
    private var mTooltipTimer: Timer? = null

    /**
     * Set on the UI thread when the online state machine reaches TRACKING, and read on the timer
     * thread by the tooltip task.
     */
    private var isBleamDetectedOnce = false
    /**
     * Both flags are refreshed in managePermissions and gate the scanner and location work in
     * onResume and onPause.
     */
    private var mCameraPermissionGranted: Boolean = false
    private var mLocationPermissionGranted: Boolean = false

    /**
     * Both resolvers are created lazily in initScanResolver and reused each time the state machine
     * is rebuilt.
     */
    private var mOnlineScanResolver: CoverResolver? = null
    private var mOfflineScanResolver: OfflineScanResolver? = null

    private var mImageViewPresentUserProfile: ImageView? = null
    private lateinit var imageViewOffline: OfflineImageButton

    /**
     * The last offline state received, so a repeated OfflineModeStateEvent does not rebuild the
     * resolver.
     */
    private var mCurrentState: OfflineState? = null

    private var mJalrilioView: JalrilioView? = null
    private var mStateMachine: MonoTagStateMachine? = null
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    /**
     * Set from each successful online scan. It is the fallback ubcode in showSplashEvent and the
     * ubcode handed to the unpair action; resetScanner clears it.
     */
    private var currentUbcode: String? = null
    private var mOpenBleamLocation: OpenBleamLocation? = null
    private var mScannerActionsView: ScannerActionsView? = null

    // Offline
    private var offlineModeFragment: OfflineModeContract.View? = null
    private var offlineModePresenter: OfflineModeContract.Presenter? = null

    /**
     * Starts true so the first scan builds business actions. showSplashEvent then overwrites it
     * from the event, and while it is false buildBusinessActions leaves the menu as it is.
     */
    private var resetActions: Boolean? = true



    /**
     * These subscriptions are made when the fragment is constructed and live until onDestroy
     * disposes them, so events can arrive before the view exists or after it is gone. Handlers
     * that touch views hop to the UI thread; while the fragment is not attached they do nothing.
     */
    init {
        mDisposable.addAll(
            RxBus.listen(UserChangedEvent::class.java).subscribe { userChangedEvent ->
                activity?.runOnUiThread {
                    mJalrilioView?.reset();
                    mPresenter?.updateUserInformation(userChangedEvent.user)
                }
            },
            RxBus.listen(ShowSplashEvent::class.java).subscribe { showSplashEvent ->
                eventToExecuteWhenFragmentAdded = showSplashEvent
                // The splash is shown even when the fragment is not resumed; only the stored copy
                // is cleared, and only when resumed and still the same instance.
                activity?.runOnUiThread {
                    if (isResumed && eventToExecuteWhenFragmentAdded === showSplashEvent) {
                        eventToExecuteWhenFragmentAdded = null
                    }
                    showSplashEvent(showSplashEvent)
                }
            },
            RxBus.listen(OnPairingSuccessEvent::class.java).subscribe { onPairingSuccessEvent ->
                activity?.runOnUiThread {
                    mJalrilioView?.reset();
                    showSplashEvent(ShowSplashEvent(onPairingSuccessEvent.ubcode))
                }
            },
            RxBus.listen(ScanAndOpenOtherAppEvent::class.java).subscribe { scanAndOpenOtherAppEvent ->
                LOG.d("uri 👂 ScanAndOpenOtherAppEvent::class.java")
                eventToExecuteWhenFragmentAdded = scanAndOpenOtherAppEvent
                // Unlike the splash handler, this one acts only when resumed; otherwise the event
                // waits for executePublishedEventIfRequired in onResume.
                activity?.runOnUiThread {
                    if (isResumed && eventToExecuteWhenFragmentAdded === scanAndOpenOtherAppEvent) {
                        eventToExecuteWhenFragmentAdded = null
                        scanAndOpenOtherAppEvent(scanAndOpenOtherAppEvent)
                    }
                }
            },
            RxBus.listen(ResetScannerEvent::class.java).subscribe {
                // resetScanner posts its own work to the UI thread.
                resetScanner()
            },
            ServiceRxBus.listen(OnUnpairSuccessEvent::class.java).subscribe {
                activity?.runOnUiThread {
                    mJalrilioView?.reset();
                    mScannerActionsView?.clearActions();
                }
            },
            RxBus.listen(OfflineModeViewStartEvent::class.java).subscribe {
                // While the offline-mode dialog is shown, detection is paused and the scan-off
                // overlay is displayed; the stop event undoes both.
                disableDetection()
            },
            RxBus.listen(OfflineModeViewStopEvent::class.java).subscribe {
                enableDetection()
            },
            RxBus.listen(OfflineModeStateEvent::class.java).subscribe {
                // Only a real change updates the offline button and rebuilds the resolver, so the
                // state machine is not replaced for duplicate states.
                if (it.state != mCurrentState) {
                    mCurrentState = it.state
                    // imageViewOffline is lateinit and bound in onCreateView; reading it before
                    // then throws UninitializedPropertyAccessException.
                    imageViewOffline.updateState(mCurrentState!!)
                    initScanResolver()
                }
            }
        )
    }

    // ---------------------------------------------------------------------------
    // Fragment features
    // ---------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LOG.d()
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.scanner_frag, container, false)

        mJalrilioView = view.findViewById(R.id.jalrilio_view)
        val previousPageView = view.findViewById<LinearLayout>(R.id.layout_topreviouspage)
        previousPageView.setOnClickListener(this)
        val nextPageView = view.findViewById<LinearLayout>(R.id.layout_tonextpage)
        nextPageView.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.imageButton_future_page).setOnClickListener(this)
        imageViewOffline = view.findViewById(R.id.imageButton_offline)
        imageViewOffline.setOnClickListener(this)

        // With navigation off, only the two page layouts are hidden; the future-page button keeps
        // its listener.
        if (!mShowHeaderNavigation) {
            previousPageView.visibility = View.GONE
            nextPageView.visibility = View.GONE
        }
        mImageViewPresentUserProfile = view.findViewById(R.id.imageView_present_user_profile)

        mJalrilioView = view.findViewById(R.id.jalrilio_view)
        mScannerActionsView = view.findViewById(R.id.scanner_actions_view)
        return view
    }

    /**
     * Reads the current grants and asks Dexter only when camera or location is missing. Location
     * counts as granted if either the coarse or the fine permission is held.
     */
    private fun managePermissions() {
        LOG.d()
        mCameraPermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

        mLocationPermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    ||
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

        // Dexter is asked when camera or location is missing.
        if (!mCameraPermissionGranted || !mLocationPermissionGranted) {
            // All three permissions are requested together, even if only one is missing.
            Dexter.withContext(requireActivity())
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        LOG.d()
                        // Each flag is written only while it is false, so a later unrelated grant
                        // cannot turn it back off. Example: for granted responses [CAMERA,
                        // ACCESS_FINE_LOCATION], the first pass sets camera true and leaves
                        // location false, and the second pass sets location true. The flags are
                        // read only in onResume and onPause, so the result applies from the next
                        // resume.
                        for (permission in report.grantedPermissionResponses) {
                            if (!mLocationPermissionGranted) {
                                mLocationPermissionGranted =
                                    permission.permissionName == Manifest.permission.ACCESS_COARSE_LOCATION
                                            || permission.permissionName == Manifest.permission.ACCESS_FINE_LOCATION
                            }
                            if (!mCameraPermissionGranted) {
                                mCameraPermissionGranted =
                                    permission.permissionName == Manifest.permission.CAMERA
                            }
                        }
                    }

                    // Only logs; the token is not used here.
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        LOG.d()
                    }
                })
                .withErrorListener { LOG.e() }
                .check()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter may call back into initOfflineView from checkOfflinePrivilege, which needs
        // the view that exists by this point.
        mPresenter?.initCoverSplashActions()
        mPresenter?.checkOfflinePrivilege()
        setupJalrilioView()
        // offlineModePresenter stays null until initOfflineView(true) runs. This call comes after
        // setupJalrilioView so that a state event can rebuild a resolver on an existing view.
        offlineModePresenter?.checkCurrentState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LOG.d()

        super.onCreate(savedInstanceState)

        // A new Timer is created on each onCreate; the task runs only once, 10000 ms after
        // scheduling.
        val timer = Timer()
        mTooltipTimer = timer
        mTooltipTimerTask = object : TimerTask() {
            override fun run() {
                // run executes on the Timer thread, so the tooltip is posted to the UI thread.
                if (!isBleamDetectedOnce) {
                    // Show Camera actions tool tips if no bleam has been detected
                    // after 10 seconds
                    activity?.runOnUiThread { mScannerActionsView?.showPhotoModeTooltip() }
                }
            }
        }
        timer.schedule(mTooltipTimerTask, 10000)

    }

    override fun onStart() {
        LOG.d()
        super.onStart()
        // Permissions are checked again on every start, so grants changed in system settings are
        // picked up.
        managePermissions()
    }

    override fun onResume() {
        LOG.d()
        super.onResume()
        // Without camera permission, neither the scanner, the presenter nor location updates are
        // started in this resume.
        if (mCameraPermissionGranted) {
            if (isAdded) {
                // prepare here pairs with terminate in onPause. Detection is switched on through
                // the JalrilioScanner singleton, and any stored bus event is replayed only after
                // the scanner is ready.
                mJalrilioView?.jalrilioScannerView?.prepare()
                JalrilioScanner.getInstance().enableDetection()
                executePublishedEventIfRequired()
            }
            mPresenter?.start(requireContext())
            if (mLocationPermissionGranted) {
                mOpenBleamLocation?.startLocationUpdates()
            }
        }
    }

    override fun onPause() {
        LOG.d()
        super.onPause()
        // A cancelled TimerTask cannot run again, and onResume does not reschedule it, so after a
        // pause within the first ten seconds the tooltip never appears.
        mTooltipTimerTask?.cancel();
        if (mCameraPermissionGranted) {
            mJalrilioView?.jalrilioScannerView?.terminate()
            if (mLocationPermissionGranted) {
                mOpenBleamLocation?.stopLocationUpdates()
            }
        }
    }

    override fun onDestroy() {
        LOG.d()
        // Disposing ends every subscription made in init, so no bus handler runs after
        // destruction.
        mDisposable.dispose()
        mTooltipTimer?.cancel()
        super.onDestroy()
    }

    // ---------------------------------------------------------------------------
    // MainScanner
    // ---------------------------------------------------------------------------

    private fun initScanResolver() {
        // The offline path needs OfflineFeature to be both allowed and activated; otherwise the
        // online resolver is used. The offline state machine only resets the scanner when tracking
        // starts.
        LOG.d()
        if (OfflineFeature.isAllowed() && OfflineFeature.isActivated()) {
            if (mOfflineScanResolver == null) {
                mOfflineScanResolver = OfflineScanResolver(requireActivity())
            }
            mStateMachine = MonoTagStateMachine.with(mOfflineScanResolver) { oldState, newState ->
                if (newState == State.TRACKING) {
                    resetScanner()
                }
            }
        } else {
            if (mOnlineScanResolver == null) {
                // Built once: returnCacheDataAndFetch and returnFromScenario are chosen as the
                // cache and fallback policies, and unidentified scans are kept in the history.
                mOnlineScanResolver = OpenBleamScanResolver.Builder(requireContext())
                    .cachePolicy(OpenBleamScanResolver.CachePolicy.returnCacheDataAndFetch)
                    .fallbackErrorPolicy(OpenBleamScanResolver.FallbackPolicy.returnFromScenario)
                    .saveUnidentifiedScanInHistoric(true)
                    .onSuccess { scan ->
                        currentUbcode = scan.bleam?.ubcode
                        // The key is set only for a non-empty ubcode; a null or empty one leaves
                        // the previous key value.
                        if (!currentUbcode.isNullOrEmpty()) {
                            crashlytics.setCustomKey(CRASHLYTICS_KEY_UBCODE, currentUbcode!!)
                        }
                        // The resolver callback may run off the UI thread; buildBusinessActions
                        // posts its view work itself.
                        buildBusinessActions(scan)
                    }
                    .build()
            }
            mStateMachine = MonoTagStateMachine.with(mOnlineScanResolver) { oldState, newState ->
                LOG.d("oldState: %s ; newState: %s", oldState, newState)
                activity?.runOnUiThread {
                    // Maps states to action buttons: TRACKING shows full-screen and closes the
                    // photo tooltip, SPLASH shows clear, NOTHING and INIT hide both, and any other
                    // state changes nothing.
                    when (newState) {
                        State.TRACKING -> {
                            setCoverSplashActionFullScreenVisibility(true)
                            isBleamDetectedOnce = true
                            mScannerActionsView?.closePhotoModeTooltip()
                        }
                        State.SPLASH -> {
                            setCoverSplashActionClearVisibility(true)
                        }
                        State.NOTHING,
                        State.INIT -> {
                            setCoverSplashActionClearVisibility(false)
                            setCoverSplashActionFullScreenVisibility(false)
                        }
                        else -> {}
                    }
                }
            }
        }
        // Runs from setupJalrilioView and from each offline state change, so the view always holds
        // the state machine built last.
        mJalrilioView?.setStateMachine(mStateMachine)
    }

    private fun setupJalrilioView() {
        LOG.d()

        // A fixed 1280 x 720 resolution configurator is set before the resolver and state machine
        // are attached.
        mJalrilioView?.jalrilioScannerView?.setResolution(FixedResolutionConfigurator(1280, 720))

        // Vibration defaults to on when the preference has never been written.
        if (PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("pref_key_pref_vibration", true)
        ) {
            JalrilioScanner.getInstance().enableVibration()
        } else {
            JalrilioScanner.getInstance().disableVibration()
        }

        // Needs mJalrilioView bound and the fragment attached, since it calls requireActivity and
        // requireContext.
        initScanResolver()

        // The host activity must be an AppCompatActivity or this cast throws ClassCastException.
        mJalrilioView?.setCoverEventListener(InteractionListenerImpl.get(activity as AppCompatActivity))
        mJalrilioView?.setLoader(AssetsUtils.loadAssetTextAsString(requireContext(), "loader.html"))

        // mOpenBleamLocation stays null until this point, so onResume and onPause skip location
        // work before the view is set up.
        mOpenBleamLocation = OpenBleamLocation.getInstance(activity?.applicationContext)

        // The !! requires the layout to contain a scanner view inside jalrilio_view.
        mScannerActionsView?.setJalrilioScannerView(mJalrilioView?.jalrilioScannerView!!)
        mScannerActionsView?.setListener(object : CameraActionsViewListener {
            override fun onFullScreenButton() {
                // forceSplash with no ubcode; the clear button goes through resetScanner, so the
                // Crashlytics key is reset too.
                mStateMachine?.forceSplash()
            }

            override fun onClearButton() {
                resetScanner()
            }

            override fun onSniperMode() {
                mPresenter?.launchSniperMode(getActivity())
            }
        })
    }

    // ---------------------------------------------------------------------------
    // Ui actions
    // ---------------------------------------------------------------------------

    override fun onPreviousPage() {
        LOG.d()
        mPresenter?.goToPastPage()
    }

    override fun onNextPage() {
        LOG.d()
        mPresenter?.goToFuturePage()
    }

    override fun onOfflineButtonClick() {
        LOG.d()
        // offlineModeFragment is only created by initOfflineView(true), so before that the click
        // does nothing.
        offlineModeFragment?.showDialog(parentFragmentManager)
    }

    // ---------------------------------------------------------------------------
    // Ui
    // ---------------------------------------------------------------------------

    override fun updateUserImage(avatarUrl: String) {
        // An empty URL keeps the current image; resetUserImage is the path that sets the anonymous
        // avatar.
        if (!TextUtils.isEmpty(avatarUrl) && null != mImageViewPresentUserProfile) {
            mImageViewPresentUserProfile!!.loadAvatar(avatarUrl)
        }
    }

    override fun resetUserImage() {
        mImageViewPresentUserProfile?.setImageResource(R.drawable.avatar_anonymous)
    }

    override fun setCoverSplashActionFullScreenVisibility(visible: Boolean) {
        LOG.d("visible: %s", visible)
        mScannerActionsView?.setCoverSplashActionFullScreenVisibility(visible)
    }

    override fun setCoverSplashActionClearVisibility(visible: Boolean) {
        LOG.d("visible: %s", visible)
        mScannerActionsView?.setCoverSplashActionClearVisibility(visible)
    }

    /**
     * The offline fragment and presenter are created once and kept when visibility later turns
     * off; the presenter is started at creation. requireView requires the view to exist.
     */
    override fun initOfflineView(visible: Boolean) {
        LOG.d("visible: %s", visible)
        if (visible) {
            if (offlineModeFragment == null) {
                offlineModeFragment = OfflineModeFragment.newInstance()
            }
            if (offlineModePresenter == null) {
                offlineModePresenter =
                    OfflineModePresenter(offlineModeFragment!!).also { it.start(requireContext()) }
            }
            requireView().findViewById<OfflineImageButton>(R.id.imageButton_offline).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<OfflineImageButton>(R.id.imageButton_offline).visibility =
                View.GONE

        }
    }

    /**
     * The overlay is hidden before detection resumes. disableDetection reverses the order,
     * stopping detection before the overlay appears. Both throw through requireView if there is no
     * view.
     */
    override fun enableDetection() {
        requireView().findViewById<LinearLayout>(R.id.layout_scan_off)?.visibility =
            View.GONE
        JalrilioScanner.getInstance().enableDetection()

    }

    override fun disableDetection() {
        JalrilioScanner.getInstance().disableDetection()
        requireView().findViewById<LinearLayout>(R.id.layout_scan_off)?.visibility =
            View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_topreviouspage -> onPreviousPage()
            // The next-page layout and the future-page button lead to the same action.
            R.id.layout_tonextpage, R.id.imageButton_future_page -> onNextPage()
            R.id.imageButton_offline -> onOfflineButtonClick()
        }
    }

    // ---------------------------------------------------------------------------
    // Business actions
    // ---------------------------------------------------------------------------

    private fun buildBusinessActions(scan: Scan) {
        // A false value, set by a splash event, leaves the actions shown for that splash in place
        // instead of rebuilding them from the new scan.
        if (resetActions!!) {
            activity?.runOnUiThread {
                try {
                    // The old actions are cleared before any checks, so a scan that fails the
                    // user, thing, workspace or role checks leaves the menu empty.
                    mScannerActionsView?.clearActions()
                    val currentUser = OpenBleamAuth.getInstance().currentUser
                    if (currentUser != null) {
                        val workspaceRoles = currentUser.workspaceRoles
                        if (scan.thing != null && scan.thing.workspaceId != null && workspaceRoles != null && !workspaceRoles.isEmpty()) {
                            val businessMenuActions = mutableListOf<BusinessMenuAction>()
                            // Each action needs its own workspace privilege. Example: a user
                            // holding only MANAGE_WS_THINGS gets one action, thing detail.
                            if (currentUser.hasWorkspacePrivilege(
                                    scan.thing?.workspaceId,
                                    PrivilegeEnum.MANAGE_WS_UNPAIRING
                                )
                            ) {
                                businessMenuActions.add(
                                    UnpairBusinessMenuAction.get(
                                        activity as AppCompatActivity,
                                        scan.thing!!,
                                        currentUbcode!!
                                    )
                                )
                            }

                            if (currentUser.hasWorkspacePrivilege(
                                    scan.thing?.workspaceId,
                                    PrivilegeEnum.MANAGE_WS_THINGS
                                )
                            ) {

                                val tenant = OpenBleamServices.getTenant()
                                businessMenuActions.add(
                                    ThingDetailBusinessMenuAction.get(
                                        activity as AppCompatActivity,
                                        scan.thing!!,
                                        tenant

                                    )
                                )
                            }
                            mScannerActionsView?.addBusinessAction(activity, businessMenuActions)
                        }
                    }
                } catch (e: Exception) {
                    LOG.e(e)
                }
            }
        }
    }

    private fun resetScanner() {
        // Resets the view, clears the ubcode and overwrites the Crashlytics key, all in one
        // UI-thread block.
        activity?.runOnUiThread {
            mJalrilioView?.reset()
            currentUbcode = null;
            crashlytics.setCustomKey(CRASHLYTICS_KEY_UBCODE, "")
        }
    }

    private fun getCurrentResolver(): CoverResolver {
        // When the offline feature is not activated, the online resolver is preferred and the
        // offline one is the fallback. When it is activated, only the offline resolver is used.
        // The !! expects initScanResolver to have created the needed resolver.
        return if (!OfflineFeature.isActivated()) {
            mOnlineScanResolver ?: mOfflineScanResolver!!
        } else {
            mOfflineScanResolver!!
        }
    }

    private fun executePublishedEventIfRequired() {
        LOG.d("uri 🚨 executeEventIfRequired: " + eventToExecuteWhenFragmentAdded)
        // With no stored event, or in offline mode, the normal resolver is put back, which
        // replaces any ScanAndOpenOtherAppResolver set earlier. In offline mode the stored event
        // is kept, not cleared.
        if (eventToExecuteWhenFragmentAdded == null || OfflineFeature.isActivated()) {
            mStateMachine?.setCoverResolver(getCurrentResolver())
        } else {
            when (eventToExecuteWhenFragmentAdded) {
                is ScanAndOpenOtherAppEvent -> scanAndOpenOtherAppEvent(eventToExecuteWhenFragmentAdded as ScanAndOpenOtherAppEvent?)
                is ShowSplashEvent -> showSplashEvent(eventToExecuteWhenFragmentAdded as ShowSplashEvent?)
            }
            eventToExecuteWhenFragmentAdded = null
        }
    }

    fun showSplashEvent(showSplashEvent: ShowSplashEvent?) {
        LOG.d("uri 💦 showSplashEvent()")
        if (showSplashEvent != null) {
            // Restores the normal resolver first, so a splash also ends an earlier scan-and-open
            // session.
            mStateMachine?.setCoverResolver(getCurrentResolver())
            // The event's ubcode wins; otherwise the last scanned ubcode is used.
            val ubcodeToSplash = showSplashEvent.ubcode ?: currentUbcode;
            if (!OfflineFeature.isActivated()) {
                mStateMachine?.forceSplash(ubcodeToSplash)
                // Stored for buildBusinessActions. When false, later scan results keep the current
                // action menu; when true, the clear button is shown and the camera actions menu
                // closes.
                resetActions = showSplashEvent.resetActions
                if (resetActions!!) {
                    setCoverSplashActionClearVisibility(true)
                    mScannerActionsView?.closeCameraActionsMenu()
                }
            } else {
                // In offline mode the ubcode goes straight to the offline resolver instead of
                // forcing a splash.
                mOfflineScanResolver?.onUbcodeResolved(ubcodeToSplash)
            }
        }
    }

    fun scanAndOpenOtherAppEvent(scanAndOpenOtherAppEvent: ScanAndOpenOtherAppEvent?) {
        LOG.d("uri  📲 scanAndOpenOtherAppEvent()")
        if (scanAndOpenOtherAppEvent != null) {
            if (null != mStateMachine) {
                // The resolver stays swapped until showSplashEvent or
                // executePublishedEventIfRequired puts the normal resolver back.
                mStateMachine!!.setCoverResolver(
                    ScanAndOpenOtherAppResolver(
                        requireActivity(),
                        scanAndOpenOtherAppEvent.callback
                    )
                )
            }

            val description = scanAndOpenOtherAppEvent.description
            // The Snackbar is shown only for a non-empty description, and requireView means a view
            // must exist.
            if (!description.isNullOrEmpty()) {
                Snackbar.make(
                    requireView().findViewById(R.id.jalrilio_view),
                    scanAndOpenOtherAppEvent.description!!,
                    Snackbar.LENGTH_LONG
                )
                    .show()
            }
        }
    }
}
