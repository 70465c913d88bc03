package com.garvitec.android.camera45.model;

/**
 * One axis of the score radar. percentage holds the raw score; the view divides it by its
 * maximum.
 */
public class RadarData {

    private String title;
    private float percentage;

    public RadarData(String title, int score) {
        this.title = title;
        this.percentage = score;
    }

    public String getTitle() {
        return title;
    }

    public float getPercentage() {
        return percentage;
    }
}
