/*
 * Gson target for the reverse lookup of a position: result holds the nearest POI's id and title,
 * and err comes from ResponseModel.
 */
package com.garvitec.android.camera45.model;

/**
 * The POI nearest to a position: its id becomes a diary's location_id.
 */
public class PoiGeoAddressModel extends ResponseModel {

    private Result result;

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "PoiGeoAddressModel{" +
                "err=" + err +
                ", result=" + result +
                '}';
    }

    public static class Result {
        /**
         * Stays 0 if the response has no id, so check it before using it as a location_id.
         */
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
