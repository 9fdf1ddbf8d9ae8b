/*
 * Shows a sign-in form with one account field and hands the trimmed account, plus an optional
 * "email" argument, to the presenter when the user submits. The fragment and presenter share state
 * through RxBus. A LoadingIndicatorEvent toggles the common loading indicator and locks the field.
 * A UserChangedEvent with a non-null user saves the entered account to the field's history. Field
 * listeners are wired in onViewCreated only when account entry is enabled. onResume then starts
 * the presenter, locks the field to the default tenant when entry is disabled, and runs a one-time
 * prefill-and-submit from the "account" argument.
 */
package com.jalrilio.openbleam.features.auth.signin

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.BaseAuthenticationFragment
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.core.LoadingIndicatorEvent
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.image.ImageUtils
import com.jalrilio.openbleam.features.view.HistoryAutoCompleteTextView

/**
 * These extensions call findViewById on every access and cache nothing.
 */
private val View.editText_account get() = findViewById<HistoryAutoCompleteTextView>(R.id.editText_account)
private val View.inputLayout_account get() = findViewById<TextInputLayout>(R.id.inputLayout_account)
private val View.textView_signin_terms get() = findViewById<TextView>(R.id.textView_signin_terms)
private val View.textView_signin_no_account get() = findViewById<TextView>(R.id.textView_signin_no_account)
private val View.button_submit get() = findViewById<Button>(R.id.button_submit)

open class AuthenticationSigninFragment: BaseAuthenticationFragment<AuthenticationSigninContract.Presenter>(),
        AuthenticationSigninContract.View {

    // Authentication section of the features configuration; when it is null, every conf?. branch
    // below is skipped.
    private val conf = getFeaturesConfiguration()?.authentication

    // These resolve through the current view, so they are null before the view exists or after it
    // is destroyed; callers use ?. for that reason.
    private val editText_account get() = view?.editText_account
    private val inputLayout_account get() = view?.inputLayout_account

    // Makes the "account" argument submit at most once per fragment instance, because onResume
    // runs again each time the fragment returns to the foreground.
    private var prefillFormAndSubmitDone = false

    // The presenter and both bus subscriptions are created at construction, before any view
    // exists, so the listeners rely on the null-tolerant view accessors.
    init {
        mPresenter = AuthenticationSigninPresenter(this)
        mDisposable.addAll(RxBus.listen(LoadingIndicatorEvent::class.java)
                .subscribe(LoadingIndicatorListener()::invoke),
                RxBus.listen(UserChangedEvent::class.java)
                .subscribe(UserChangedListener()::invoke))
    }

    private inner class LoadingIndicatorListener: Function1<LoadingIndicatorEvent, Unit> {
        override fun invoke(event: LoadingIndicatorEvent) {
            // This reacts to every LoadingIndicatorEvent on the bus, not only ones raised by this
            // fragment.
            setLoadingIndicator(event.active)
        }
    }
    private inner class UserChangedListener: Function1<UserChangedEvent, Unit> {
        override fun invoke(event: UserChangedEvent) {
            // A null user leaves the history untouched; only a signed-in user records the account.
            if (event.user != null) {
                onFormSuccess()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.signin_frag, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When account entry is disabled, none of these listeners are attached; onResume then
        // fills and disables the field with the default tenant instead.
        if (conf?.isSigninAccountEnabled!!) {
            // Tapping the end drawable clears the field and shows the history drop-down
            view.editText_account.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP &&
                        view.editText_account.compoundDrawables.get(ImageUtils.DRAWABLE_RIGHT) != null &&
                        event.rawX >= (view.editText_account.right -
                                view.editText_account.compoundDrawables.get(ImageUtils.DRAWABLE_RIGHT).bounds.width())) {
                    view.editText_account.setText("")
                    view.editText_account.showDropDown()
                }
                // Returning false lets the field still handle the touch itself, for focus and
                // cursor placement.
                false
            }
            view.editText_account.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    // Called with the current text and the domain icon on every edit, and once
                    // more after setup for any text already present.
                    checkText(view.editText_account, s.toString(), R.drawable.ic_domain_grey_24dp)
                }
            })
            // The Done key submits the same way as the button; returning true consumes the action,
            // and other actions fall through.
            view.editText_account.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onButtonSubmit()
                    true
                } else {
                    false
                }
            }
            checkText(view.editText_account, view.editText_account.text.toString(), R.drawable.ic_domain_grey_24dp)
            view.editText_account.setShowAlways(true)
        }
        // When there is a terms string resource, it is rendered as HTML and LinkMovementMethod
        // makes its links clickable; otherwise the view is hidden.
        conf?.termsNCondition.let {
            if (it == null) {
                view.textView_signin_terms.visibility = View.GONE
            } else {
                view.textView_signin_terms.text = Html.fromHtml(getString(it))
                view.textView_signin_terms.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        view.textView_signin_no_account.setOnClickListener {
            onNoAccountClick()
        }
        view.button_submit?.button_submit?.text = resources.getString(R.string.signin_submit_button)
        view.button_submit?.setOnClickListener {
            onButtonSubmit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Toolbar and background customisations apply only when the host is
        // AuthenticationActivity; other hosts still get the presenter start and field handling
        // below.
        if (requireActivity() is AuthenticationActivity) {
            (requireActivity() as AuthenticationActivity).setAppBarVisibility(true)
            (requireActivity() as AuthenticationActivity).setToolbarTitle(R.string.signin_title)

            // The same colour is used for both the navigation icon and the toolbar.
            conf?.toolbar?.foregroundColor?.let {
              (requireActivity() as AuthenticationActivity).setToolbarNavigationIconColor(it)
              (requireActivity() as AuthenticationActivity).setToolbarColor(it)
            }
            conf?.resSigninFormImage?.let {
                (requireActivity() as AuthenticationActivity).setImageBackgroundResource(it)
            }
        }
        // Starts the presenter, handing it the context, before prefillFormAndSubmit can trigger a
        // submission.
        mPresenter?.start(requireContext())
        if (!conf?.isSigninAccountEnabled!!) {
            // This runs before the prefill, so a non-empty "account" argument overwrites the
            // default tenant.
            editText_account?.setText(conf?.defaultTenant)
            editText_account?.isEnabled = false
        }
        prefillFormAndSubmit()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    private fun prefillFormAndSubmit() {
        val account = arguments?.getString("account")
        // A missing or empty argument does nothing; the flag is set only after a submission has
        // been attempted.
        if (!account.isNullOrEmpty() && !prefillFormAndSubmitDone) {
            editText_account?.setText(account)
            onButtonSubmit()
            prefillFormAndSubmitDone = true
        }
    }

    override fun onNoAccountClick() {
        mPresenter?.openNoAccountUrl(requireContext())
    }

    override fun accountInvalid(message: String) {
        inputLayout_account?.error = message
    }

    override fun clearAccountError() {
        inputLayout_account?.isErrorEnabled = false
        inputLayout_account?.error = null
    }

    override fun onButtonSubmit() {
        val account = editText_account?.text.toString().trim()
        // The "email" argument may be null and is passed through unchanged.
        mPresenter?.signInViaAppAuth(account, arguments?.getString("email"))
    }

    override fun setLoadingIndicator(active: Boolean) {
        setCommonLoadingIndicator(active)
        // While loading is active the field is disabled, so the account cannot change during
        // authorization.
        editText_account?.isEnabled = !active
    }

    override fun onFormSuccess() {
        // Triggered by a UserChangedEvent with a user; it stores the entered account in the
        // field's history.
        editText_account?.saveSearch()
    }
}
