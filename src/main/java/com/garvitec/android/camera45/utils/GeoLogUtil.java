/*
 * Small location helpers: a fallback coordinate pair, a debug-log wrapper, and a single-string
 * summary of azimuth, pitch and position.
 */
package com.garvitec.android.camera45.utils;

import android.location.Location;
import android.util.Log;

public class GeoLogUtil {

    // 默认坐标
    public static double DEFAULT_LATITUDE = 23.095186;
    public static double DEFAULT_LONGITUDE = 113.273895;

    public static void logDebug(String tag, String content){
        Log.d(tag, content);
    }

    /**
     * A null location is reported as 0.0 for both latitude and longitude instead of throwing.
     * Azimuth and pitch are printed unchanged.
     */
    public static String buildLocationInfo(Location location, double azimuth, double pitch){
        StringBuilder sb = new StringBuilder();
        sb.append("Azimuth:" + azimuth );
        sb.append("\n Pitch:"+pitch);
        sb.append("\n Lat:"+( location != null ? location.getLatitude() : 0.0));
        sb.append(" lon:"+( location != null ?location.getLongitude() : 0.0));

        return sb.toString();
    }
}
