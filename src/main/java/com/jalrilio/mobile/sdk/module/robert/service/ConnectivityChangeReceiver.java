/*
 * Turns connectivity broadcasts into one callback. On each broadcast it asks the
 * ConnectivityManager for the active network and calls the callback only when that network exists
 * and is connected. Broadcasts about a lost connection call nothing.
 */
package com.jalrilio.mobile.sdk.module.robert.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered at runtime for CONNECTIVITY_ACTION; calls back each time a connection is available.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public interface OnConnectionAvailableCallback {
        void onConnectionAvailable();
    }

    private OnConnectionAvailableCallback callback;

    public ConnectivityChangeReceiver(OnConnectionAvailableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The broadcast's extras are not read; the current state is queried instead. So each
        // broadcast received while connected fires the callback again.
        if (networkInfo != null && networkInfo.isConnected()) {
            callback.onConnectionAvailable();
        }
    }
}
