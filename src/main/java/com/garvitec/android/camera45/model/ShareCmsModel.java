/*
 * Adds an ImageItem msg, holding an int id and a path string, to ResponseModel's inherited err.
 */
package com.garvitec.android.camera45.model;

public class ShareCmsModel extends ResponseModel {


    /**
     * msg : {"id":15356,"path":"image/public/201705191329748807294.jpg"}
     * err : 0
     */

    public ImageItem msg;

    public static class ImageItem {
        /**
         * id : 15356
         * path : image/public/201705191329748807294.jpg
         */

        public int id;
        public String path;

        @Override
        public String toString() {
            // Only ImageItem overrides toString; the outer class inherits ResponseModel's, which
            // omits msg.
            return "ImageItem{" +
                    "id=" + id +
                    ", path='" + path + '\'' +
                    '}';
        }
    }
}
