/*
 * Reports whether Google Play services are usable on the device, meaning GoogleApiAvailability
 * returns SUCCESS rather than an error code.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtils {

    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

}
