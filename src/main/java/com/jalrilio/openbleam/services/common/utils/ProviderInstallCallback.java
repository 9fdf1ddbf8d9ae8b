/*
 * Handles the two results of a provider install. On success it logs a debug line. On failure it
 * asks Google Play services whether the error code is user-resolvable; if so it posts that
 * service's error notification using the stored context, and otherwise it logs a warning. All
 * logging goes through the NetworkUtils logger.
 */
package com.jalrilio.openbleam.services.common.utils;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

class ProviderInstallCallback {
    /**
     * Used only to post the error notification in onProviderInstallFailed.
     */
    final Context context;

    ProviderInstallCallback(final Context context) {
        this.context = context;
    }

    public void onProviderInstalled() {
        NetworkUtils.LOG.d("Provider is up-to-date, app can make secure network calls.");
    }

    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        NetworkUtils.LOG.w();
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            // Recoverable error. Show a notification prompting the user to
            // install/update/enable Google Play services.
            availability.showErrorNotification(context, errorCode);
        } else {
            // Google Play services is not available.
            NetworkUtils.LOG.w("Google Play services is not available");
        }
    }
}
