/*
 * Adds the server's list of diary entries to the shared reply fields of ResponseModel, from which
 * err comes. Each Detail carries the author's nickname, avatar and creation time.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * Latest public diaries at a POI, newest first.
 */
public class DiaryFutherModel extends ResponseModel {

    /**
     * Nothing here gives the list a default, so it stays null when the reply carries none.
     */
    private List<Detail> list;

    public List<Detail> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "DiaryFutherModel{" +
                "err=" + err +
                ", list=" + list +
                '}';
    }

    /**
     * create_time is Unix seconds as decimal text.
     */
    public static class Detail {
        private String nick;
        private String avatar;
        /**
         * Kept as the string that was sent; it must be parsed to a number before it can be used as
         * seconds.
         */
        private String create_time;

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreate_time() {
            return create_time;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "nick='" + nick + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }
}
