/*
 * Shows an access-denied alert on the UI thread. Its close button dismisses the dialog, then
 * clears the user session data on a new thread and, after a successful clear, publishes a
 * UserChangedEvent without a user on the main thread.
 */
package com.jalrilio.openbleam.features.auth

import android.app.Activity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AuthenticationUtils {
    fun showAccessDeniedDialog(activity: Activity) {
        // runOnUiThread lets callers invoke this from any thread.
        activity.runOnUiThread {
            DialogUtils.showAlert(activity,
                    R.string.auth_dialog_error_access_denied_title,
                    R.string.auth_dialog_error_access_denied_message,
                    R.string.common_button_close) { dialogInterface, _ ->
                dialogInterface.dismiss()
                OpenBleamAuth
                        .getInstance()
                        .clearUserSessionData()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterSuccess { RxBus.publish(UserChangedEvent()) }
                        .subscribe()
            }
        }
    }
}
