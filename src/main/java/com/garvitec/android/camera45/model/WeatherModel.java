package com.garvitec.android.camera45.model;

/**
 * Current weather. img is a numeric code that is a key of WeatherMap.
 */
public class WeatherModel {

    public String img;
    public String temp;

    public String getImg() {
        return img;
    }
}
