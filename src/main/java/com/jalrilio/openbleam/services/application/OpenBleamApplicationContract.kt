/*
 * Declares the application-lookup calls, each returning a Single that yields one Application.
 */
package com.jalrilio.openbleam.services.application

import com.jalrilio.openbleam.services.common.data.model.application.Application

import io.reactivex.Single

import java.net.URI

interface OpenBleamApplicationContract {

    fun getApplicationById(applicationId: URI): Single<Application>

    fun getCurrentApplication(): Single<Application>
}
