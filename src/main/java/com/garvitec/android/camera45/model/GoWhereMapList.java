/*
 * Holds the map list reply: the design height that scales everything, a background colour and one
 * ListBean per map. Each ListBean carries its image, placement, animation overlays and a
 * client-side unlock flag.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * Map list reply. Sizes and positions are in design units, scaled by screen height / height.
 */
public class GoWhereMapList extends ResponseModel {

    /**
     * The divisor for scaling. On a screen 1920 px high with height 1280, the factor is 1.5, so a
     * map at y 400 is drawn at y 600.
     */
    private int height;
    /**
     * Kept as the text that was sent; nothing here parses it.
     */
    private String bg_color;
    private List<ListBean> list;

    public int getHeight() {
        return height;
    }

    public String getBg_color() {
        return bg_color;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String bg;
        /**
         * x, y, width and height are in the same design units as the reply's height.
         */
        private int x;
        private int y;
        private int width;
        private int height;
        /**
         * Animation overlays for this map, placed in the same design units.
         */
        private List<LottieBean> lottie;
        /**
         * Set on the client, not sent by the server.
         */
        private boolean deblock;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBg() {
            return bg;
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

        public List<LottieBean> getLottie() {
            return lottie;
        }

        public boolean isDeblock() {
            return deblock;
        }

        /**
         * The class's only setter, because deblock is the one field not taken from the reply.
         */
        public void setDeblock(boolean deblock) {
            this.deblock = deblock;
        }

        public static class LottieBean {
            /**
             * Address of the overlay's animation; its x, y, width and height use the reply's
             * design units.
             */
            private String url;
            private int x;
            private int y;
            private int width;
            private int height;

            public String getUrl() {
                return url;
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
        }
    }
}
