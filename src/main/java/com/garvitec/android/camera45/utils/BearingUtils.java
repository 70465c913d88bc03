/*
 * Compass-style angle helpers built on plain latitude and longitude differences.
 */
package com.garvitec.android.camera45.utils;

import android.location.Location;

public class BearingUtils {
    // Bearing from the location towards the target, in degrees
    public static double bearingTo(Location location, double targetLat, double targetLon) {
        double currentLat = location.getLatitude();
        // The difference vector runs from the target to the location, and adding 180 turns it
        // toward the target and maps the atan2 result into 0 to 360. A target due east gives atan2
        // of -90 degrees, so the result is 90.
        return radToDeg(Math.atan2(location.getLongitude() - targetLon, (currentLat - targetLat) * 1.22975031663)) + 180;
    }

    public static double normalizeDegrees(float rads) {
        // Takes radians; for -pi/2 this gives (-90 + 360) % 360 = 270.
        return (Math.toDegrees(rads) + 360) % 360;
    }

    private static double radToDeg(double angleRad) {
        double angleDeg = angleRad * 180d / Math.PI;
        return angleDeg;
    }
}
