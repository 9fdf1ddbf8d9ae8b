/*
 * Shows and edits the signed-in user's first and last name, wiring the screen's views to a
 * ProfilePresenter created in the constructor. onCreateView inflates the layout, adds the profile
 * menu to the host toolbar when the host is an AuthenticationActivity, and hands the presenter a
 * UserHeaderPresenter built on the activity's header fragment; onResume then styles the host and
 * calls start on the presenter. The presenter pushes names back through setUserInformation, which
 * fills both mForm and the text fields. The submit button copies the fields into mForm before
 * passing it to saveChanges, and the presenter's loading and success callbacks lock the fields and
 * show a toast.
 */
package com.jalrilio.openbleam.features.auth.profile

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.BaseAuthenticationFragment
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderFragment
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderPresenter
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration

/**
 * Main UI for the profile screen.
 */
class ProfileFragment : BaseAuthenticationFragment<ProfileContract.Presenter>(), ProfileContract.View {
    /**
     * Null when there is no features configuration or no authentication section; every use goes
     * through ?., so the colour styling is skipped then.
     */
    private val conf = getFeaturesConfiguration()?.authentication
    private lateinit var mHeaderUserPresenter: UserHeaderPresenter

    init {
        // ProfilePresenter's own constructor also calls setPresenter with itself, so the same
        // instance is stored twice, first from inside the presenter.
        setPresenter(ProfilePresenter(this))
    }

    /**
     * Kotlin runs initializers in declaration order, so this is set after the init block; it holds
     * the names last shown or submitted and is the object passed to saveChanges.
     */
    private var mForm: ProfileForm? = ProfileForm()

    /**
     * Enable options menu.
     * @see Fragment.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment receive menu events through onOptionsItemSelected; the toolbar menu
        // added in onCreateView routes its clicks to the same method through its own listener.
        setHasOptionsMenu(true)
    }

    /**
     * Initialize view.
     * @see Fragment.onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.profile_frag, container, false)

        // The profile menu is only added when the host is an AuthenticationActivity.
        if (requireActivity() is AuthenticationActivity) {
            (requireActivity() as AuthenticationActivity).findViewById<Toolbar>(R.id.toolbar)
                .let { toolbar ->
                    toolbar.inflateMenu(R.menu.profile_menu)
                    toolbar.setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }
                }
        }

        // The header fragment lives in the activity's layout, not in this fragment's; the cast
        // throws if it is missing or of another type.
        val userHeaderFragment = requireActivity().supportFragmentManager
                .findFragmentById(R.id.fragment_app_bar_header_user) as UserHeaderFragment

        mHeaderUserPresenter = UserHeaderPresenter(userHeaderFragment, false, true)
        // The presenter keeps the header in a lateinit field, so this must run before it is used;
        // onCreateView precedes onResume, where start is called.
        mPresenter?.setUserHeader(mHeaderUserPresenter)

        return root
    }

    /**
     * Setup listener for enter key and submit click.
     * @see Fragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pressing done on the last field has the same effect as tapping submit.
        requireView().findViewById<EditText>(R.id.editText_last_name)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requireView().findViewById<View>(R.id.button_submit)?.performClick()
            }

            // Returning false leaves the action unconsumed, so the system's default handling for
            // it still runs.
            false
        }

        requireView().findViewById<View>(R.id.button_submit)?.findViewById<Button>(R.id.button_submit)?.text =
            resources.getString(R.string.profile_button)
        requireView().findViewById<View>(R.id.button_submit)?.setOnClickListener { _ -> onButtonSubmit() }
    }

    /**
     * Change password menu.
     * @see Fragment.onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tints the tapped item's icon with the configured toolbar foreground colour, which is
        // read as a colour resource id.
        conf?.toolbar?.foregroundColor?.let {
            item.icon?.setColorFilter(resources.getColor(it), PorterDuff.Mode.SRC_ATOP)
        }

        if (item.itemId == R.id.profile_item_menu_password) {
            mPresenter?.openChangePasswordScreen()
        } else {
            super.onOptionsItemSelected(item)
        }

        // Always reports the event as consumed, including items handed to super.
        return true
    }

    /**
     * Show app bar and user header, then start the presenter.
     * @see Fragment.onResume
     */
    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the host's app bar, header, title and colours are set again
        // whenever this screen comes back to the foreground.
        if (requireActivity() is AuthenticationActivity) {
            (requireActivity() as AuthenticationActivity).run {
                setAppBarVisibility(true)
                setUserHeaderVisibility(true)
                setToolbarTitle(R.string.profile_title)
                setImageBackgroundVisibility(false)
                conf?.toolbar?.foregroundColor?.let {
                    setToolbarOverflowIconColor(it)
                }
            }
        }

        // Called after the host is set up, and again on each later resume.
        mPresenter?.start(requireContext())
    }

    /**
     * @see BaseFormView.onButtonSubmit
     */
    override fun onButtonSubmit() {
        mForm?.firstName = requireView().findViewById<EditText>(R.id.editText_first_name).text.toString()
        mForm?.lastName = requireView().findViewById<EditText>(R.id.editText_last_name).text.toString()
        // mForm starts non-null and is never set to null in this class, so the !! holds; the
        // presenter decides what changed by comparing these values with the current user.
        mPresenter?.saveChanges(mForm!!)
    }

    /**
     * @see BaseFormView.setLoadingIndicator
     */
    override fun setLoadingIndicator(active: Boolean) {
        setCommonLoadingIndicator(active)

        // Both name fields stay disabled while a save is running, so their values cannot be edited
        // until the presenter switches the indicator off.
        requireView().findViewById<EditText>(R.id.editText_first_name)?.isEnabled = !active
        requireView().findViewById<EditText>(R.id.editText_last_name)?.isEnabled = !active
    }

    /**
     * @see BaseFormView.onFormSuccess
     */
    override fun onFormSuccess() {
        Toast.makeText(requireContext(), R.string.profile_toast_success, Toast.LENGTH_LONG).show()
    }

    /**
     * Set user information.
     */
    override fun setUserInformation(firstName: String, lastName: String) {
        // Keeps mForm in step with the fields; requireView throws if this is called before the
        // view exists or after it is destroyed.
        mForm?.firstName = firstName
        mForm?.lastName = lastName
        requireView().findViewById<EditText>(R.id.editText_first_name).setText(firstName)
        requireView().findViewById<EditText>(R.id.editText_last_name).setText(lastName)
    }
}
