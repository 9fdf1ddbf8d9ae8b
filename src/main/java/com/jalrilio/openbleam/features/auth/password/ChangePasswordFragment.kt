/*
 * Lets the signed-in user change their password. The submit button reads the old and new password
 * fields and calls changePassword on the current user on the io scheduler. Back on the main
 * thread, success shows a toast and navigates up, and failure shows the error message as a toast.
 * A loading indicator is shown for the length of the call.
 */
package com.jalrilio.openbleam.features.auth.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.BaseAuthenticationFragment
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.services.auth.OpenBleamAuth

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordFragment : BaseAuthenticationFragment<Any>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.changepassword_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.button_submit).setOnClickListener { onButtonSubmit() }
    }

    override fun onResume() {
        super.onResume()
        // The title is set only when the host is AuthenticationActivity; any other host keeps its
        // own title.
        if (requireActivity() is AuthenticationActivity) {
            (requireActivity() as AuthenticationActivity).setToolbarTitle(R.string.changepassword_title)
        }
    }

    private fun onButtonSubmit() {
        // The field texts are read at click time, not when the view is created.
        val oldPassword = requireView().findViewById<EditText>(R.id.editText_old_password).text.toString()
        val password = requireView().findViewById<EditText>(R.id.editText_new_password).text.toString()
        // The indicator is switched off again in both the success branch and the error branch.
        setCommonLoadingIndicator(true)
        // currentUser!! throws NullPointerException when no user is signed in.
        mDisposable.add(OpenBleamAuth.getInstance().currentUser!!.changePassword(oldPassword, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setCommonLoadingIndicator(false)
                    Toast.makeText(requireContext(), R.string.changepassword_toast_success, Toast.LENGTH_LONG).show()
                    // Navigating up leaves this form once the password has changed.
                    findNavController().navigateUp()
                }, {
                    setCommonLoadingIndicator(false)
                    // An error without a message shows no toast.
                    it.message?.toToast(requireContext())
                }))
    }
}
