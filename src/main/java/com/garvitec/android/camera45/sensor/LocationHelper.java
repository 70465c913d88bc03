/*
 * Shares one location source across the app. getInstance builds it once from the application
 * context, start2 registers a listener and starts the LocationTracker, which calls
 * onLocationChanged for each fix, and stop2 detaches the listener and stops updates.
 * onLocationChanged stores each fix before forwarding it, so the text getters keep returning it
 * even after stop2.
 */
package com.garvitec.android.camera45.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.garvitec.android.camera45.storage.AppPreferences;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

/**
 * Position fixes from the GPS and network providers, handed to one listener at a time; keeps the
 * last fix.
 */
@SuppressLint("MissingPermission")
public class LocationHelper implements LocationListener {
    private static LocationHelper instance;
    private final Context context;
    private final LocationTracker tracker;
    private OnLocationUpdatedListener listener;
    private Location lastLocation;

    private LocationHelper(Context context) {
        this.context = context;
        tracker = new LocationTracker(context, this);
    }

    public static synchronized LocationHelper getInstance(Activity activity) {
        if (instance == null) {
            // Using the application context keeps the static instance from holding on to the first
            // Activity; later calls ignore their argument.
            instance = new LocationHelper(activity.getApplicationContext());
        }
        return instance;
    }

    /** Starts updates for listener; the providers' last known fix, if any, is delivered at once. */
    public void start2(OnLocationUpdatedListener listener) {
        // A second start2 replaces the earlier listener, which then gets no more fixes. Call it on
        // a thread with a Looper, because the platform's requestLocationUpdates needs one when no
        // Looper argument is given.
        this.listener = listener;
        tracker.start();
    }

    public void stop2() {
        listener = null;
        tracker.stop();
    }

    /** The last fix, else the stored one. */
    public String getLatitudeText() {
        return lastLocation != null ? String.valueOf(lastLocation.getLatitude()) : AppPreferences.getLatitude(context);
    }

    public String getLongitudeText() {
        return lastLocation != null ? String.valueOf(lastLocation.getLongitude()) : AppPreferences.getLongitude(context);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (listener != null) {
            listener.onLocationUpdated(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
