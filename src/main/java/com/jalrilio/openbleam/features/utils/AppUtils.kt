package com.jalrilio.openbleam.features.utils

import android.content.Context

import com.jalrilio.openbleam.services.common.OpenBleamServices

import java.util.Locale

object AppUtils {
    /**
     * A missing key means first launch: isFirstLaunch defaults to true, and setFirstLaunch stores
     * false.
     */
    private const val SHARED_PREFERENCES_FIRST_LAUNCH = "firstLaunch"

    const val SPLASH_SCREEN_DELAY = 500L

    /**
     * Allows to setup app as already opened once.
     */
    fun setFirstLaunch(context: Context) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        OpenBleamServices.getSharedPreferences()
                .edit()
                .putBoolean(SHARED_PREFERENCES_FIRST_LAUNCH, false)
                .apply()
    }

    /**
     * Allows to know if the app is opened for the first time.
     */
    fun isFirstLaunch(context: Context): Boolean =
            OpenBleamServices.getSharedPreferences().getBoolean(SHARED_PREFERENCES_FIRST_LAUNCH, true)

    /**
     * Allows to get the list of countries.
     */
    fun getCountryList(): List<String> {
        val listCountries = mutableListOf<String>()
        Locale.getISOCountries().forEach {
            // An empty language with a country code gives the country's name in the default
            // locale, e.g. "FR" becomes "France" under English.
            listCountries.add(Locale("", it).displayCountry)
        }
        return listCountries
    }

    /**
     * Allows to get the app name.
     */
    fun Context.appName(): String = applicationInfo.loadLabel(packageManager).toString()
}
