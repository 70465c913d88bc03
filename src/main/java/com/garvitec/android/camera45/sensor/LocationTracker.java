/*
 * Registers one LocationListener with the platform LocationManager for the GPS and network
 * providers. At start it pushes a cached fix so the caller need not wait for the first update, and
 * stop removes that listener from every provider.
 */
package com.garvitec.android.camera45.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Feeds GPS and network location updates to the caller's LocationListener between start and stop,
 * starting with the last known fix.
 */
@SuppressLint("MissingPermission")
public class LocationTracker {
    private final LocationManager locationManager;
    private final LocationListener listener;

    public LocationTracker(Context context, LocationListener listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        Location last = null;
        // Only enabled providers are registered, each reporting every 1000 ms or 1 m of movement.
        // GPS comes first, so its last known fix is preferred over the network's even when it is
        // older.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 1, listener);
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            }
        }
        // With both providers off, nothing is registered and the listener hears nothing.
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public void stop() {
        locationManager.removeUpdates(listener);
    }
}
