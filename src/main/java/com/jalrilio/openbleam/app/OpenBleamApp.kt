/*
 * Sets up the application process before any activity runs: it enables vector drawables from
 * resources, starts Firebase crash reporting, initializes the service, offline, installation and
 * scanner layers, loads the feature configuration and asks for the current user. It then clears a
 * leftover access token when no ID token is stored. Each time an activity comes to the foreground,
 * it re-checks the token refresh worker.
 */
package com.jalrilio.openbleam.app

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.error.ErrorCallback
import com.jalrilio.openbleam.features.auth.RefreshTokenWorker
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.services.application.OpenBleamLicenseProvider
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.auth.identity.AuthStateManager
import com.jalrilio.openbleam.services.messaging.OpenBleamInstallation
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.www.reader.R

class OpenBleamApp : MultiDexApplication() {

    companion object {
        private val LOG: Logger = Adele.getLogger(OpenBleamApp::class.java.name)

        /**
         * Runs during the class's static initialization, before onCreate, so the compat vector
         * flag is set once per process.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate() {
        super.onCreate()
        // Crashlytics collection is switched on before the rest of onCreate, so crashes in the
        // later setup steps are reported.
        initDevTools()
        initOpenBleamSdkAndMdk()
        OpenBleamFeaturesConfiguration.load()
        OpenBleamAuth.getInstance().getCurrentUser(true)
        this.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            // Called on every resume of any activity, so the refresh worker is re-evaluated
            // whenever the user returns to the app or moves between screens.
            override fun onActivityResumed(activity: Activity) {
                RefreshTokenWorker.manageRefreshWorker()
            }

        })
    }

    private fun initDevTools() {
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().apply {
            setCrashlyticsCollectionEnabled(true)
        }
    }

    private fun initOpenBleamSdkAndMdk() {
        OpenBleamServices.initialize(this)
        OpenBleamOfflineServices.initialize()
        OpenBleamInstallation.initialize(this)
        // The scanner takes its license key from a string resource. Its errors are only logged,
        // with the error's toString, or null when no error object is passed.
        JalrilioScanner.initialize(
                OpenBleamLicenseProvider.getDefault(resources.getString(R.string.fusion_license_active__key)),
                ErrorCallback { context, error ->
                    LOG.error(context, error?.toString())
                })
        clearOldUserSessionData()
    }

    private fun clearOldUserSessionData() {
        val authStateManager = AuthStateManager.getInstance()
        // Uses the stored ID token and falls back to the one in the last token response; if both
        // are null or empty, the user counts as signed out.
        val isUserLoggedIn = authStateManager.current.idToken
                ?: authStateManager.current.lastTokenResponse?.idToken

        // Signed out but an access token is still stored: clear the stale session
        if (isUserLoggedIn.isNullOrEmpty() && !TokenManager.accessToken().isNullOrEmpty()) {
            // The access-denied toast appears only after clearing the session data completes
            // successfully.
            OpenBleamAuth.getInstance().clearUserSessionData().doOnSuccess {
                getString(R.string.auth_dialog_error_access_denied_message).toToast(this)
            }.subscribe()
        }
    }
}
