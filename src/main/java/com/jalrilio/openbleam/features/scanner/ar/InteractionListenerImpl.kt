/*
 * Turns cover interactions into actions. Each interaction payload is parsed as a Uri and passed to
 * an ActionManager, which receives its handler list in the init block. All handlers are built from
 * the same activity, and they include FusionViewActionHandler and OtherFusionActionHandler from
 * this package along with handlers from the library and other feature packages. Instances can be
 * created only through get, because the constructor is private.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.mdk.action.ActionManager
import com.jalrilio.mdk.action.GenericActionHandler
import com.jalrilio.mdk.action.HttpActionHandler
import com.jalrilio.mdk.action.TelActionHandler
import com.jalrilio.mdk.action.WebhookActionHandler
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.cover.CoverEventListenerAdapter
import com.jalrilio.openbleam.features.auth.SignInActionHandler
import com.jalrilio.openbleam.features.auth.SignOutActionHandler
import com.jalrilio.openbleam.features.document.DocumentActionHandler
import com.jalrilio.openbleam.features.document.StoreActionHandler
import com.jalrilio.openbleam.features.list_of.ListActionHandler
import com.jalrilio.openbleam.features.servicebook.ServiceBookActionHandler
import com.jalrilio.openbleam.features.thing.ThingActionHandler
import com.jalrilio.openbleam.forest.FormActionHandler
import java.net.URL

class InteractionListenerImpl private constructor(val activity: AppCompatActivity) :
    CoverEventListenerAdapter() {
    private val actionManager = ActionManager(activity)

    override fun onInteraction(ubcode: String?, payload: String?) {
        Uri.parse(payload)
        LOG.d("onInteraction(%s,%s)", ubcode, payload)
        actionManager.execute(Uri.parse(payload))
    }

    init {
        // The handler list is built once per listener, here in init, and this is the order in
        // which the handlers are passed to ActionManager.
        actionManager.withHandlers(
            FusionViewActionHandler.get(activity),
            TelActionHandler(activity),
            GenericActionHandler(activity),
            DocumentActionHandler(activity),
            WebhookActionHandler(activity, object : WebhookActionHandler.Callback {
                override fun onProgress(url: URL) {
                    WebhookActionWithLocalNotification.onProgress(
                        activity,
                        url
                    )
                }

                override fun onSuccess(
                    url: URL,
                    s: String
                ) {
                    WebhookActionWithLocalNotification.onSuccess(
                        activity,
                        url
                    )
                }

                override fun onFail(url: URL, s: String) {
                    WebhookActionWithLocalNotification.onFail(
                        activity,
                        url
                    )
                }

            }),
            StoreActionHandler.get(activity),
            FormActionHandler.get(activity),
            ThingActionHandler.get(activity),
            ServiceBookActionHandler.get(activity),
            ListActionHandler.get(activity),
            WebViewActionHandler.get(activity),
            HttpActionHandler(activity),
            SignInActionHandler.get(activity),
            SignOutActionHandler.get(activity),
            OtherFusionActionHandler.get(activity)
        )
    }

    companion object {
        const val CHANNEL_COVER_ACTIONS_ID = ".notification.channel.cover.actions"

        private val LOG: Logger = Adele.getLogger(InteractionListenerImpl::class.java.name)

        /**
         * Each call creates a new listener, and with it a new ActionManager and a new set of
         * handlers.
         */
        fun get(activity: AppCompatActivity): InteractionListenerImpl {
            return InteractionListenerImpl(activity)
        }
    }

}
