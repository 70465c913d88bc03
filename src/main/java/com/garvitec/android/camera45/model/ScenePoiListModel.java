/*
 * Gson target for one scene: list holds its POIs and the other fields describe the scene itself,
 * each read through its getter. The snake_case field names are the JSON keys, so they must not be
 * renamed.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * POIs of one scene, with the scene's background image, background video (HLS), colour and VR
 * image.
 */
public class ScenePoiListModel extends ResponseModel {

    /**
     * null when the response lacks a list key; Gson does not substitute an empty list.
     */
    private List<ScenePoiList> list;
    private String bg_img;
    private String bg_media;
    /**
     * Kept as the text the server sends; it is not parsed here.
     */
    private String scene_color;
    private String vr_img;

    public List<ScenePoiList> getList() {
        return list;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getBg_media() {
        return bg_media;
    }

    public String getScene_color() {
        return scene_color;
    }

    public String getVr_img() {
        return vr_img;
    }

    @Override
    public String toString() {
        // Prints every scene field, plus err from ResponseModel.
        return "ScenePoiListModel{" +
                "err=" + err +
                ", list=" + list +
                ", bg_img='" + bg_img + '\'' +
                ", bg_media='" + bg_media + '\'' +
                ", scene_color='" + scene_color + '\'' +
                ", vr_img='" + vr_img + '\'' +
                '}';
    }

    /**
     * url is the POI's web page.
     */
    public static class ScenePoiList {
        private int id;
        private String title;
        private String thumb_path;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // thumb_path is left out of this text.
            return "ScenePoiList{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
