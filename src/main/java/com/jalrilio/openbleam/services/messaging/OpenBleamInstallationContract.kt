/*
 * Contract for registering the installation and removing its notification token, each as a Single.
 */
package com.jalrilio.openbleam.services.messaging

import io.reactivex.Single

interface OpenBleamInstallationContract {
    fun registerInstallation(): Single<Any>

    fun removeTokenFromInstallation(): Single<Any>
}
