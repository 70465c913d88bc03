/*
 * Holds the home screen layout: a list of stage sections, each with a background, a design width,
 * animation overlays and tappable hotspots. A hotspot's action code picks what a tap opens.
 * action_id, action_param and action_url carry the target for that kind of action.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * Home stage reply: one SectionData per stage. Sizes and positions are in design units, scaled by
 * screen width / SectionData.width.
 */
public class HomeStageModel extends ResponseModel {

    private List<SectionData> section;

    public List<SectionData> getSection() {
        return section;
    }

    public static class SectionData {
        private String bg;
        /**
         * The scaling divisor. On a 1080 px wide screen, a section of width 720 gives a factor of
         * 1.5, so a hotspot at x 200 is drawn at x 300.
         */
        private int width;
        /**
         * Overlays placed in the section's design units.
         */
        private List<LottieData> lottie;
        private List<HotspotData> hotspot;

        public String getBg() {
            return bg;
        }

        public int getWidth() {
            return width;
        }

        public List<LottieData> getLottie() {
            return lottie;
        }

        public List<HotspotData> getHotspot() {
            return hotspot;
        }

        public static class LottieData {
            /**
             * x, y, width and height use the section's design units and are scaled by the same
             * factor as the hotspots.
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

        /**
         * action: 0 web page, 1 camera, 2 diary, 3 POI detail, 5 virtual scene.
         */
        public static class HotspotData {
            private int id;
            private String name;
            private String icon;
            /**
             * Position only; a hotspot has no width or height field.
             */
            private int x;
            private int y;
            /**
             * One of the codes listed above; the value itself is not checked here.
             */
            private int action;
            private int action_id;
            private String action_param;
            /**
             * Kept as the string that was sent; nothing here checks it.
             */
            private String action_url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getAction() {
                return action;
            }

            public int getAction_id() {
                return action_id;
            }

            public String getAction_param() {
                return action_param;
            }

            public String getAction_url() {
                return action_url;
            }
        }
    }
}
