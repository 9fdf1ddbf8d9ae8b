/*
 * Asks for logout as soon as it is created. When that request returns, it clears the user session
 * off the main thread, publishes a user-changed event on success and then closes itself.
 */
package com.jalrilio.openbleam.features.auth

import android.content.Intent
import android.os.Bundle

import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.auth.LOGOUT_REQUEST_CODE
import com.jalrilio.openbleam.services.common.auth.TokenManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignOutActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TokenManager.askForLogout(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so any result code leads to the session being cleared.
        if (requestCode == LOGOUT_REQUEST_CODE) {
            // doFinally closes the activity after success, error or disposal. The user-changed
            // event is published only after a successful clear.
            mDisposable.add(OpenBleamAuth.getInstance().clearUserSessionData()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterSuccess { RxBus.publish(UserChangedEvent()) }
                    .doFinally { finish() }
                    .subscribe())
        }
    }
}
