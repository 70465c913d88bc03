package com.garvitec.android.camera45.domain;

import java.util.List;

/**
 * Wallpapers handed over by the photo-wall page: idx is the 1-based index of the one shown first.
 */
public class Wallpaper {

    private String idx;
    private List<Urls> urls;

    public String getIdx() {
        return idx;
    }

    public List<Urls> getUrls() {
        return urls;
    }

    public static class Urls {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
