/*
 * Stand-in, tests and the start command only: a Robolectric shadow for Google Play services' fused
 * location client (com.google.android.gms.location.FusedLocationProviderClient), which needs the
 * device's Play services. Its updates come from the device's own LocationManager (GPS provider):
 * the location the test or the run sets there (Robolectric's ShadowLocationManager) reaches each
 * callback registered and not yet removed, on the looper it was registered with.
 */
package nativestubs;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener,
                looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
