/*
 * Supplies the license string from stored preferences and refreshes it in the background from the
 * current application record. Creating the instance starts fetchLicense, which subscribes to
 * getCurrentApplication. When that succeeds, saveLicenseLocally stores the key under "license" and
 * sets mHasChanged. Until then, provide returns any previously stored license, or else the
 * default.
 */
package com.jalrilio.openbleam.services.application

import android.text.TextUtils

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.license.LicenseProvider
import com.jalrilio.openbleam.services.common.OpenBleamServices

class OpenBleamLicenseProvider private constructor(private val defaultLicense: String) : LicenseProvider {
    private var mHasChanged = false

    init {
        fetchLicense()
    }

    override fun hasChanged(): Boolean {
        return mHasChanged
    }

    override fun provide(): String {
        return OpenBleamServices.getPreference("license", defaultLicense)
    }

    private fun fetchLicense() {
        LOG.d()
        // The flag is cleared before the fetch starts, so it reflects only this fetch.
        mHasChanged = false
        OpenBleamApplication.default.getCurrentApplication()
                .doOnSuccess { application -> saveLicenseLocally(application.licenseKey) }
                .subscribe()
    }

    private fun saveLicenseLocally(license: String) {
        if (!TextUtils.isEmpty(license)) {
            val oldLicense = OpenBleamServices.getPreference("license", null)
            OpenBleamServices.savePreference("license", license)
            // A change counts only when an earlier non-empty license differs from the new one. No
            // old license plus new "A" gives false, while old "A" plus new "B" gives true.
            mHasChanged = !TextUtils.isEmpty(oldLicense) && license != oldLicense
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
        @Volatile
        private var INSTANCE: OpenBleamLicenseProvider? = null

        /**
         * Only the first call's defaultLicense is kept. Later calls return the existing instance
         * and ignore their argument.
         */
        fun getDefault(defaultLicense: String): OpenBleamLicenseProvider {
            if (INSTANCE == null) {
                synchronized(OpenBleamLicenseProvider::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = OpenBleamLicenseProvider(defaultLicense)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
