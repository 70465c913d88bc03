/*
 * Holds the POI stages of one map: a total, two dialog styling values kept as text and a list of
 * sections. Each section has its own design size, background image and POIs. A POI's x, y, width
 * and height are read against its section's width and height, so each section scales on its own.
 * bottom is the only field the client writes.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * POI stages of one map. Each section's POIs are placed in that section's design units.
 */
public class GoWhereMapPoi extends ResponseModel {

    private int total;
    private String dialog_border_color;
    /**
     * Kept as text, so it must be parsed before it can be used as a number.
     */
    private String dialog_bg_opacity;
    private List<SectionBean> section;

    public int getTotal() {
        return total;
    }

    public String getDialog_border_color() {
        return dialog_border_color;
    }

    public String getDialog_bg_opacity() {
        return dialog_bg_opacity;
    }

    public List<SectionBean> getSection() {
        return section;
    }

    public static class SectionBean {
        /**
         * The reference size for this section's POIs. A POI at x 100 in a section 750 wide sits
         * 100/750 of the way across the section, whatever size the section is drawn at.
         */
        private int width;
        private int height;
        private String bg_img;
        private List<PoiBean> poi;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getBg_img() {
            return bg_img;
        }

        public List<PoiBean> getPoi() {
            return poi;
        }

        public static class PoiBean {
            private int id;
            private String title;
            private String thumb;
            private String content;
            /**
             * x, y, width and height are relative to the enclosing section's width and height.
             */
            private int x;
            private int y;
            private int width;
            private int height;
            private int effect_type;
            /**
             * Set on the client: 1 when the POI sits low in its section.
             */
            private int bottom;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getContent() {
                return content;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public int getEffect_type() {
                return effect_type;
            }

            public int getBottom() {
                return bottom;
            }

            /**
             * The only setter of PoiBean; the flag stays 0 until the client sets it.
             */
            public void setBottom(int bottom) {
                this.bottom = bottom;
            }
        }
    }
}
