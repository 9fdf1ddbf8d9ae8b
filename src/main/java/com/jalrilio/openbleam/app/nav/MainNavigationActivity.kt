/*
 * Hosts the main navigation layout and turns an incoming link into a bus event for the screens
 * inside it. On launch and on each new intent, intentsFilterCatcher stores the link's callback,
 * description and ubcode values in fields, and publishEvent reads those fields to pick the event.
 * The init block relaunches the screen on a user change and shows an access-denied dialog on
 * logout.
 */
package com.jalrilio.openbleam.app.nav

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.auth.AuthenticationUtils
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.scanner.ScanAndOpenOtherAppEvent
import com.jalrilio.openbleam.services.application.ui.InAppUpdatesHandler
import com.jalrilio.openbleam.services.common.auth.OnKeycloakLogoutEvent
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.www.reader.R
import java.net.URLDecoder

class MainNavigationActivity : BaseAppCompatActivity() {

    companion object {
        private val LOG: Logger = Adele.getLogger(this::class.java.name)
    }

    private var description: String? = null
    private var callback: String? = null
    private var ubcode: String? = null

    init {
        mDisposable.addAll(
            RxBus.listen(UserChangedEvent::class.java).subscribe {
                finish()
                // Zero animations make the finish-and-restart look like an in-place reload.
                overridePendingTransition(0, 0)
                startActivity(intent)
                overridePendingTransition(0, 0)
            },
            ServiceRxBus.listen(OnKeycloakLogoutEvent::class.java).subscribe {
                AuthenticationUtils.showAccessDeniedDialog(this)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nav_act)
        // Once the first layout has built the pager's scanner page, which listens for the link's event.
        window.decorView.post { intentsFilterCatcher(intent) }
    }

    override fun onBackPressed() {
        // super is not called, so Back does not close the screen by itself; subscribers of
        // OnBackPressedEvent decide what happens.
        RxBus.publish(OnBackPressedEvent())
    }

    override fun onStart() {
        super.onStart()

        InAppUpdatesHandler.check(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intentsFilterCatcher(intent)
    }

    private fun intentsFilterCatcher(intent: Intent?) {
        LOG.d("intentsFilterCatcher")

        intent?.run {
            try {
                data
                    ?: run { ubcode = null; callback = null; return }

                callback = data?.getQueryParameter("callback")
                description = data?.getQueryParameter("description")

                // The whole data string is URL-decoded and parsed again, so an ubcode carried in
                // encoded form inside another value, e.g. %26ubcode%3D42, becomes a parameter of
                // its own.
                val uri: Uri? = Uri.parse(URLDecoder.decode(dataString, "UTF-8"))
                LOG.d("\uD83D\uDC49 uri: $uri")

                if (data != null) ubcode = uri?.getQueryParameter("ubcode")

            } catch (e: Exception) {
                LOG.e(e)
                showInitError(e.message)
            } finally {
                publishEvent()
            }
        } ?: publishEvent()
    }

    private fun publishEvent() {
        LOG.d("uri publishEvent() \uD83D\uDE80")

        // ubcode wins over callback; with both empty no event is sent. The fields keep their
        // values from one intent to the next.
        if (!ubcode.isNullOrEmpty()) {
            RxBus.publish(ShowSplashEvent(ubcode))
        } else if (!callback.isNullOrEmpty()) {
            RxBus.publish(ScanAndOpenOtherAppEvent(callback!!, description))
        }
    }
}
