/*
 * Shows the upgrade screen with one button whose label and click action depend on whether a user
 * is signed in. The sign-in flag is first read from the auth service in onViewCreated and is later
 * updated by UserChangedEvent messages from the bus. Clicks are passed on to the presenter, which
 * opens either the more-info page or the sales email.
 */
package com.jalrilio.openbleam.features.upgrade_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.services.auth.OpenBleamAuth

class UpgradeAccountFragment : BaseFragment<UpgradeAccountContract.Presenter>(),
        UpgradeAccountContract.View {

    /**
     * Written by the bus subscription and by onViewCreated; read both when the label is set and
     * when the button is clicked.
     */
    private var isAuthenticated: Boolean = false

    init {
        mDisposable.addAll(
                RxBus.listen(UserChangedEvent::class.java).subscribe { event ->
                    isAuthenticated = event?.user != null
                    // An event can arrive before the view exists or after it is gone, so the view
                    // check keeps requireView from throwing; runOnUiThread moves the label change
                    // onto the main thread.
                    activity?.runOnUiThread { if (view != null) setupButtonCustomer() }
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.upgrade_account_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.button_future_pro).setOnClickListener {
            // The flag is read at click time, so the action follows any later sign-in change:
            // signed-in users get the more-info page, and everyone else gets the sales email.
            if (isAuthenticated) mPresenter?.openMoreInfoUrl(requireContext()) else mPresenter?.openSalesEmail(requireContext())
        }
        // Set here so that the label is right even if no user event has arrived yet.
        isAuthenticated = OpenBleamAuth.getInstance().currentUser != null
        setupButtonCustomer()
    }

    private fun setupButtonCustomer() {
        if (isAuthenticated) {
            requireView().findViewById<Button>(R.id.button_future_pro)?.text = getString(R.string.upgrade_button_authenticated)
        } else {
            requireView().findViewById<Button>(R.id.button_future_pro)?.text = getString(R.string.upgrade_button)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(

        ) = UpgradeAccountFragment()
    }
}
