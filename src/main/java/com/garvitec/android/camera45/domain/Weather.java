package com.garvitec.android.camera45.domain;

/**
 * A weather kind: its name and either an icon resource or an emoji.
 */
public class Weather {

    public String name;
    public int resid;
    public String emoji;

    public Weather(String name, int resid) {
        this.name = name;
        this.resid = resid;
    }

    public Weather(String name, String emoji) {
        this.name = name;
        this.emoji = emoji;
    }
}
