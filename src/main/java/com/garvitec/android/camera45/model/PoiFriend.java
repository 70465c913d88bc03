package com.garvitec.android.camera45.model;

/**
 * A friend near a POI: title is the name, distance is in metres.
 */
public class PoiFriend {

    private String avatarPath;
    private String thumbPath;
    private String title;
    private double distance;

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public double getDistance() {
        return distance;
    }
}
