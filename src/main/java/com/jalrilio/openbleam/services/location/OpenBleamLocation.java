/*
 * Keeps one shared location tracker for the app: a single instance holds a high-accuracy
 * LocationRequest whose intervals come from integer resources, a list of LocationCallbacks and the
 * most recent fix. The constructor registers an internal callback that records each delivered
 * location, so getLastLocation reflects whatever the fused provider last reported.
 * startLocationUpdates requests updates from the fused client for every callback in the list, and
 * stopLocationUpdates flushes and unregisters them. The setters change the one request object that
 * later start calls pass to the client.
 */
package com.jalrilio.openbleam.services.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for location service.
 */
@Keep
public class OpenBleamLocation {

    /**
     * Only the application context is kept, so the static instance does not hold on to an
     * Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamLocation INSTANCE;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Null until the first non-null fix arrives, so getLastLocation can return null.
     */
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private static final int LOCATION_REQUEST_PRIORITY = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private static final Logger LOG = Adele.getLogger(OpenBleamLocation.class.getName());
    private Context mAppContext;
    /**
     * Callbacks here are only requested from the fused client inside startLocationUpdates, so one
     * added while updates run receives nothing until the next start.
     */
    private List<LocationCallback> mLocationCallbacks = new ArrayList<>();

    /**
     * The intervals are read from resources in milliseconds, and the internal callback is added
     * first, so it is always in the list before any caller's callback.
     */
    OpenBleamLocation(Context context) {
        mAppContext = context.getApplicationContext();
        mLocationRequest = new LocationRequest();
        mLocationRequest
                .setPriority(LOCATION_REQUEST_PRIORITY)
                .setInterval(mAppContext.getResources().getInteger(R.integer.location_interval))
                .setFastestInterval(mAppContext.getResources().getInteger(R.integer.location_fastest_interval));

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mAppContext);

        addLocationCallback(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest location of a batched result is kept; earlier ones in the same
                // result are dropped.
                onLocationChanged(locationResult.getLastLocation());
            }
        });
    }

    /**
     * The first call builds the instance with its context; the context passed to any later call is
     * ignored.
     */
    public static synchronized OpenBleamLocation getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamLocation(context);
        }
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        LOG.d();
        // Either fine or coarse permission is enough; with neither, the method returns silently
        // and no updates are requested.
        if (ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // setAlwaysShow asks the settings check to show its dialog even when the user has declined
        // it before.
        builder.setAlwaysShow(true);
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(mAppContext);
        settingsClient.checkLocationSettings(locationSettingsRequest);

        // Each callback is delivered on the looper of the thread that calls this method, so it
        // should be called from a thread that has one, such as the main thread.
        for (LocationCallback locationCallback : mLocationCallbacks) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    locationCallback,
                    Looper.myLooper()
            );
        }

    }

    /**
     * The callbacks stay registered with this class, so a later start requests updates for them
     * again, the internal one included.
     */
    public void stopLocationUpdates() {
        LOG.d();
        if (mFusedLocationClient != null) {
            // Flushing first sends any batched locations to the callbacks before they are
            // unregistered.
            mFusedLocationClient.flushLocations();
            // unregister the callbacks so updates actually stop
            for (LocationCallback locationCallback : mLocationCallbacks) {
                mFusedLocationClient.removeLocationUpdates(locationCallback);
            }
        }
    }

    private void onLocationChanged(Location location) {
        LOG.d();
        if (location != null) {
            LOG.d(String.format("Updated Location: latitude %s ; longitude %s ; altitude %s",
                    Double.toString(location.getLatitude()),
                    Double.toString(location.getLongitude()),
                    Double.toString(location.getAltitude())));
            mLastLocation = location;
        } else {
            LOG.d("location is null");
        }
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    public void addLocationCallback(LocationCallback locationCallback) {
        mLocationCallbacks.add(locationCallback);
    }

    public void removeLocationCallback(LocationCallback locationCallback) {
        // Removing from the list as well as from the client keeps a later startLocationUpdates
        // from registering this callback again.
        mLocationCallbacks.remove(locationCallback);
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void setPriority(int priority) {
        mLocationRequest.setPriority(priority);
    }

    public void setInterval(int interval) {
        mLocationRequest.setInterval(interval);
    }

    public void setFastestInterval(int fastestInterval) {
        mLocationRequest.setFastestInterval(fastestInterval);
    }

    private void showSettingsToConfigureLocation() {
        LOG.d();
        try {
            // LOCATION_MODE is read from secure settings; if the key is absent, the exception is
            // logged and no settings screen is opened.
            int locationMode = Settings.Secure.getInt(mAppContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                // prompt user to enable location in settings
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mAppContext.startActivity(intent);

            }
        }catch(Settings.SettingNotFoundException e){
            LOG.e(e);
        }
    }

}
