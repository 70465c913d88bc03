/*
 * Response body of the illustration list, mapped by Gson: list holds the groups, each group's
 * plant list holds its plants, and the status fields come from ResponseModel. Getters return
 * whatever Gson filled, so a key missing from the JSON leaves its list null.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;
import java.util.List;

/**
 * Illustration groups, each with its plants.
 */
public class IllustrationListModel extends ResponseModel {

    private List<IllustrationList> list;

    public List<IllustrationList> getList() {
        return list;
    }

    /**
     * Groups are not Serializable, so only a single PlantList, not a whole group, can go into an
     * Intent extra.
     */
    public static class IllustrationList {
        private int id;
        private String name;
        private String icon;
        private List<PlantList> plant;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<PlantList> getPlant() {
            return plant;
        }

        /**
         * Serializable: passed between screens as the "data_model" extra.
         */
        public static class PlantList implements Serializable {
            private int id;
            private String title;
            private String description;
            private String thumb;
            private String icon;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
