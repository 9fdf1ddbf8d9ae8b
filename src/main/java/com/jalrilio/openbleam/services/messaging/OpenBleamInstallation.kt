/*
 * Registers this device with the "sid" installation service and detaches its FCM token from it,
 * keeping the ids involved in shared preferences. initialize makes sure the base services have an
 * app context, fetches the Firebase instance token, stores it as "fcmToken" and starts
 * registerInstallation. registerInstallation sends the device id, application id and that token,
 * then stores the returned id as "installationSidId". removeTokenFromInstallation reads that id
 * back, so it can work only after a registration has succeeded. Both operations are Singles that
 * emit IrrelevantType.INSTANCE on success.
 */
package com.jalrilio.openbleam.services.messaging

import android.content.Context
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.RegisterInstallationMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.RemoveTokenFromInstallationMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.NotificationTokenType
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException
import com.jalrilio.openbleam.services.common.utils.SystemUtils
import io.reactivex.Single
import java.net.URI

class OpenBleamInstallation : OpenBleamServices(), OpenBleamInstallationContract {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())

        /**
         * Base initialization is skipped once sAppContext is set. The token fetch and registration
         * still run on every call.
         */
        fun initialize(context: Context) {
            if (null == sAppContext) OpenBleamServices.initialize(context)
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    LOG.w("getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                // A null result gives a null token, which is still passed to savePreference before
                // registering.
                val token = task.result?.token
                savePreference("fcmToken", token)
                LOG.d("FCM token saved in app shared preferences")
                // The registration result is not observed here.
                OpenBleamInstallation().registerInstallation().subscribe()
            })
        }
    }

    override fun getSubDomain(): String {
        return "sid"
    }

    override fun addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
    }

    /**
     * deviceId and fcmToken are read when this method is called, not when the Single is
     * subscribed. A Single created before a new token is saved therefore sends the old value.
     */
    override fun registerInstallation(): Single<Any> {
        LOG.i()
        val deviceId = SystemUtils.getDeviceId(sAppContext)
        val fcmToken = getPreference("fcmToken", null)

        return Single.create { e ->
            run {
                val apolloClient = getApolloClientBuilder(e, subDomain)!!.build()
                Rx2Apollo.from(apolloClient
                        .mutate(RegisterInstallationMutation(deviceId, getApplicationId(),
                                Input.fromNullable(NotificationTokenType.FCM),
                                Input.fromNullable(fcmToken))))
                        .subscribe(object :
                                OpenBleamResponseObserver<RegisterInstallationMutation.Data, Any>(
                                        e,
                                        OpenBleamServicesException::class.java) {
                            override fun onResponseSuccess(data: RegisterInstallationMutation.Data) {
                                // The installation id from the response fragment is stored as a
                                // string, and removeTokenFromInstallation later parses it back
                                // into a URI.
                                val installationId = data.registerInstallation!!.installation.fragments.installationFragment.id.toString()
                                savePreference("installationSidId", installationId)
                                e.onSuccess(OpenBleamServices.IrrelevantType.INSTANCE)
                            }
                        })
            }
        }
    }

    /**
     * installationSidId is read at subscription. If none is stored, the Single fails with an
     * OpenBleamServicesException wrapping a NullPointerException, and no request is made.
     */
    override fun removeTokenFromInstallation(): Single<Any> {
        LOG.i()
        return Single.create { e ->
            run {
                val installationId = getPreference("installationSidId", null)
                if (installationId == null) {
                    e.onError(OpenBleamServicesException(NullPointerException("The installationId can be not null")))
                    return@create
                }

                val apolloClientBuilder = getApolloClientBuilder(e, subDomain)
                val apolloClient = apolloClientBuilder!!.build()

                // If the stored id is malformed, URI throws URISyntaxException, and Single.create
                // delivers that as the error.
                Rx2Apollo.from(apolloClient
                        .mutate(RemoveTokenFromInstallationMutation(URI(installationId), NotificationTokenType.FCM)))
                        .subscribe(object :
                                OpenBleamResponseObserver<RemoveTokenFromInstallationMutation.Data, Any>(
                                        e,
                                        OpenBleamServicesException::class.java) {
                            override fun onResponseSuccess(data: RemoveTokenFromInstallationMutation.Data) {
                                e.onSuccess(OpenBleamServices.IrrelevantType.INSTANCE)
                            }
                        })
            }
        }
    }
}
