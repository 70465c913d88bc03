/*
 * Gson target for a category's item list: list holds every item with its id, title, description
 * and thumbnail path, and err comes from ResponseModel.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * Every item of one learning category.
 */
public class StuAllItemModel extends ResponseModel {

    /**
     * null if the response has no list key.
     */
    private List<AllItem> list;

    public List<AllItem> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "StuAllItemModel{" +
                "err=" + err +
                ", list=" + list +
                '}';
    }

    public static class AllItem {
        private int id;
        private String title;
        private String description;
        private String thumb_path;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        @Override
        public String toString() {
            // description and thumb_path are left out, so logs show only id and title.
            return "AllItem{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
