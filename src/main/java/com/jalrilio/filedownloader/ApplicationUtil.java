/*
 * Reports whether the device has an active, connected network, using the system
 * ConnectivityManager.
 */
package com.jalrilio.filedownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ApplicationUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
