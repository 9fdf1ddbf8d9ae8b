/*
 * Hosts the past screen, which holds a user header child and a scan-history child, and forwards
 * user and filter events to them. Child presenters are built in onAttachFragment. The same method
 * subscribes to the event buses once. Those subscriptions pass user changes to the screen
 * presenter, which calls back into setAuthInciterLayoutVisibility and updateHeaderUser. Buttons
 * are wired in onViewCreated, and the presenter is started on every onStart.
 */
package com.jalrilio.openbleam.features.ui.past_screen

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderContract
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderFragment
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderPresenter
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.core.PastScreenFeatureConfiguration
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.scan_historic.OnScanHistoricFilterEvent
import com.jalrilio.openbleam.features.scan_historic.ScanHistoricFragment
import com.jalrilio.openbleam.features.scan_historic.ScanHistoricPresenter
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenContract.Presenter
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenContract.View
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.auth.event.OnUserMeEvent
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.event.ServiceRxBus

class PastScreenFragment: BaseFragment<Presenter>(), View {

    private val conf: PastScreenFeatureConfiguration? = getFeaturesConfiguration()?.pastScreen
    private var mHeaderUserPresenter: UserHeaderContract.Presenter? = null
    private var mShowSettingsButton = true
    /**
     * The key is read through an instance in newInstance and read back in onViewCreated. Both use
     * the same constant string, so the values match.
     */
    private val ARGS_SHOW_SETTINGS_BUTTON = "ARGS_SHOW_SETTINGS_BUTTON"

    companion object {
        fun newInstance(showSettingsButton: Boolean = true): PastScreenFragment {
            val fragment = PastScreenFragment()
            val args = Bundle()
            args.putBoolean(fragment.ARGS_SHOW_SETTINGS_BUTTON, showSettingsButton)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.past_screen_frag, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag falls back to true when there are no arguments or the key is missing. A plain
        // constructor call therefore still shows the settings button.
        mShowSettingsButton = arguments?.getBoolean(ARGS_SHOW_SETTINGS_BUTTON, true) ?: true
        view.findViewById<ImageButton>(R.id.imageButton_past_settings).setOnClickListener { mPresenter?.openSettingsScreen(requireContext()) }
        if (!mShowSettingsButton) { view.findViewById<ImageButton>(R.id.imageButton_past_settings)?.visibility = android.view.View.GONE }
        view.findViewById<ImageButton>(R.id.imageButton_past_logout).setOnClickListener { mPresenter?.logout(requireActivity()) }
        // Authentication is checked only here, when the view is created. Later user events in this
        // file do not show or hide the logout button again.
        if (!OpenBleamServices.isUserAuthenticated()) { view.findViewById<ImageButton>(R.id.imageButton_past_logout)?.visibility = android.view.View.GONE }
        view.findViewById<FrameLayout>(R.id.layout_past_auth_inciter).setOnClickListener { mPresenter?.openAuthScreen(requireContext()) }
        // The tint is applied only when a configuration with a toolbar foreground color exists.
        // SRC_ATOP paints that color over the button's opaque pixels.
        conf?.toolbar?.foregroundColor?.let { view.findViewById<ImageButton>(R.id.imageButton_past_settings).setColorFilter(resources.getColor(conf?.toolbar?.foregroundColor!!), PorterDuff.Mode.SRC_ATOP) }
    }

    /**
     * This runs once for each attached child. Only the header presenter is kept, because
     * updateHeaderUser forwards to it. The scan-history presenter is created without keeping a
     * reference.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when (childFragment) {
            is UserHeaderFragment -> mHeaderUserPresenter = UserHeaderPresenter(childFragment, true, true)
            is ScanHistoricFragment -> ScanHistoricPresenter(childFragment)
        }
        // The size check stops later child attachments from subscribing the same events again.
        // Without it, each event would update the screen twice. Each handler posts to the UI
        // thread, so view and presenter calls run on the main thread whichever thread emits.
        if (mDisposable.size() == 0) mDisposable.addAll(
                RxBus.listen(UserChangedEvent::class.java).subscribe { requireActivity().runOnUiThread { mPresenter?.updateUserInformation(it.user) } },
                ServiceRxBus.listen(OnUserMeEvent::class.java).subscribe { requireActivity().runOnUiThread { mPresenter?.updateUserInformation(it.user) } },
                // The user header is hidden while the scan history filter is shown
                RxBus.listen(OnScanHistoricFilterEvent::class.java).subscribe {
                    requireActivity().runOnUiThread {
                        // The header is hidden while the filter is visible and shown again when
                        // the filter closes.
                        if ( it.isVisible ){ requireView().findViewById<LinearLayout>(R.id.layout_header_user)?.visibility = android.view.View.GONE }
                        else{ requireView().findViewById<LinearLayout>(R.id.layout_header_user)?.visibility = android.view.View.VISIBLE }
                    }
                }
        )
    }

    override fun onStart() {
        super.onStart()
        // The presenter is started on every return to the started state, not only the first time.
        mPresenter?.start(requireContext())
    }

    override fun setAuthInciterLayoutVisibility(visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the prompt takes no layout space when the
        // user is signed in.
        if ( visible ) { requireView().findViewById<FrameLayout>(R.id.layout_past_auth_inciter)?.visibility = android.view.View.VISIBLE }
        else { requireView().findViewById<FrameLayout>(R.id.layout_past_auth_inciter)?.visibility = android.view.View.GONE }
    }

    override fun updateHeaderUser(user: OpenBleamUser) {
        // If no user header child has been attached yet, the update is dropped.
        mHeaderUserPresenter?.updateUserInformation(user)
    }

}
