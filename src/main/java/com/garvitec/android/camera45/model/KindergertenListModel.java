/*
 * Gson target for the school media feed: msg wraps the server's total and this page's list of
 * items, and each item carries its media type, image URLs and creation time. Only KindergertenList
 * is Serializable, so a single item can be handed to another screen while MsgBean and the model
 * itself cannot.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of school photos and videos.
 */
public class KindergertenListModel extends ResponseModel {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // err is the status field inherited from ResponseModel.
        return "KindergertenListModel{" +
                "err=" + err +
                ", msg=" + msg +
                '}';
    }

    public static class MsgBean {
        /**
         * Taken from the response as it is; nothing here checks it against list.size().
         */
        private int total;
        private List<KindergertenList> list;

        public int getTotal() {
            return total;
        }

        public List<KindergertenList> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "MsgBean{" +
                    "total=" + total +
                    ", list=" + list +
                    '}';
        }

        /**
         * type 0 is an image, 1 a video (media is its URL). create_time is in Unix seconds.
         */
        public static class KindergertenList implements Serializable {
            private int id;
            private int type;
            private String cover;
            private String thumb;
            private String media;
            /**
             * Seconds, so multiply by 1000 before passing it to Date or to a millisecond
             * formatter.
             */
            private long create_time;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getCover() {
                return cover;
            }

            public String getThumb() {
                return thumb;
            }

            public String getMedia() {
                return media;
            }

            public long getCreate_time() {
                return create_time;
            }

            @Override
            public String toString() {
                // cover and thumb are left out of this text.
                return "KindergertenList{" +
                        "id=" + id +
                        ", type=" + type +
                        ", media='" + media + '\'' +
                        ", create_time=" + create_time +
                        '}';
            }
        }
    }
}
