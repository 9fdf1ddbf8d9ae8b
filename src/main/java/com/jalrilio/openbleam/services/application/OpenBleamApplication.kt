/*
 * Loads one application record through GraphQL and returns it as an RxJava Single.
 * addCustomTypeAdapters registers an NXRN adapter on the Apollo builder that it inherits from
 * OpenBleamServices. getApplicationById builds a client for this service's subdomain, runs the
 * query and turns the response into an Application model or an error. getCurrentApplication does
 * the same for the application ID held by OpenBleamServices. The single instance is reached
 * through default.
 */
package com.jalrilio.openbleam.services.application

import android.annotation.SuppressLint

import com.apollographql.apollo.rx2.Rx2Apollo
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.application.GetApplicationByIdQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.application.type.CustomType
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.application.Application
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException

import io.reactivex.Single

import java.net.URI

class OpenBleamApplication private constructor() : OpenBleamServices(), OpenBleamApplicationContract {

    override fun addCustomTypeAdapters() {
        // The query takes and returns NXRN values typed as URI, so the client needs this adapter
        // to write and read them.
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
    }

    override fun getSubDomain(): String = "mario"

    override fun getApplicationById(applicationId: URI): Single<Application> {
        // Single.create is lazy, so each subscription runs a new query, and none runs until
        // something subscribes.
        return Single.create { subscriber ->
            val queryWatcher = getApolloClientBuilder(subscriber, getSubDomain()).build().query(GetApplicationByIdQuery(applicationId))
            // Failures that reach the observer base class are handled there, using the subscriber
            // and exception class passed in. Only successful data reaches the override below.
            Rx2Apollo.from(queryWatcher).subscribe(object : OpenBleamResponseObserver<GetApplicationByIdQuery.Data, Application>(subscriber, OpenBleamServicesException::class.java) {
                public override fun onResponseSuccess(data: GetApplicationByIdQuery.Data) {
                    if (data.application != null) {
                        // An exception while building the model goes to onError, so the Single
                        // ends with an error instead of throwing inside the Apollo callback.
                        try {
                            val applicationData = data.application!!
                            // The license key is null whenever the application has no active
                            // license.
                            subscriber.onSuccess(Application(applicationData.id, applicationData.latestVersion, applicationData.minVersion, applicationData.activeLicense?.key))
                        } catch (exception: Exception) {
                            subscriber.onError(exception)
                        }

                    } else {
                        // A response whose application is null is reported through the outer
                        // class's data-error handler.
                        this@OpenBleamApplication.onResponseSuccessDataError(subscriber)
                    }
                }
            })
        }
    }

    override fun getCurrentApplication(): Single<Application> {
        return getApplicationById(OpenBleamServices.getApplicationId())
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: OpenBleamApplication? = null

        val default: OpenBleamApplication
            get() {
                if (INSTANCE == null) {
                    synchronized(OpenBleamApplication::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE = OpenBleamApplication()
                        }
                    }
                }
                return INSTANCE!!
            }
    }
}
