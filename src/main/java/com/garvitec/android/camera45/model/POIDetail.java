/*
 * Gson target for one POI's detail response: the status fields come from ResponseModel, and poi
 * holds the name, address, position, summary and thumbnail.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;

/**
 * One POI's detail. Serializable: passed between screens as the "data_model" extra.
 */
public class POIDetail extends ResponseModel implements Serializable {

    private Poi poi;

    public Poi getPoi() {
        return poi;
    }

    @Override
    public String toString() {
        return "POIDetail{" +
                "err=" + err +
                ", poi=" + poi +
                '}';
    }

    /**
     * Must stay Serializable: POIDetail is Serializable and holds a Poi, so serializing the extra
     * would otherwise throw NotSerializableException.
     */
    public static class Poi implements Serializable {
        private String name;
        private String addr;
        /**
         * A lat or lon missing from the JSON leaves 0.0, which cannot be told apart from a real
         * zero coordinate here.
         */
        private double lat;
        private double lon;
        private String summary;
        private String thumb_path;

        public String getName() {
            return name;
        }

        public String getAddr() {
            return addr;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public String getSummary() {
            return summary;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        @Override
        public String toString() {
            // summary and thumb_path are left out of this text.
            return "Poi{" +
                    "name='" + name + '\'' +
                    ", addr='" + addr + '\'' +
                    ", lat=" + lat +
                    ", lon=" + lon +
                    '}';
        }
    }
}
