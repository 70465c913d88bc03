/*
 * Holds a parsed list response: an error code, a message, a total count and a list of entries.
 * Each entry carries an id, title, thumbnail path, task count and emoji text. Both levels have
 * plain getters and setters, and toString prints each field. The outer toString prints the nested
 * entries through the list's own string form.
 */
package com.garvitec.android.camera45.model;

import java.util.List;

public class StuDataListModel {

    private int err;
    private String msg;
    /**
     * Set on its own and never checked against list.size(), so the two can differ.
     */
    private int total;
    /**
     * Null until setList is called; toString then prints "list=null" rather than failing, because
     * string concatenation turns null into "null".
     */
    private List<StuList> list;

    @Override
    public String toString() {
        return "StuDataListModel{" +
                "err=" + err +
                ", msg='" + msg + '\'' +
                ", total=" + total +
                ", list=" + list +
                '}';
    }

    public void setErr(int err) {
        this.err = err;
    }

    public int getErr() {
        return err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<StuList> list) {
        this.list = list;
    }

    public List<StuList> getList() {
        return list;
    }

    /**
     * A non-static inner class, so each StuList needs an enclosing StuDataListModel instance; code
     * outside the outer class must create one with outer.new StuList().
     */
    public class StuList {

        private int cid;
        private String title;
        private String thumb_path;
        private int task;
        private String emoji;

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getCid() {
            return cid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public void setThumb_path(String thumb_path) {
            this.thumb_path = thumb_path;
        }

        public void setTask(int task) {
            this.task = task;
        }

        public int getTask() {
            return task;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and int fields are printed bare, so an
            // unset title shows as title='null'.
            return "StuList{" +
                    "cid=" + cid +
                    ", title='" + title + '\'' +
                    ", thumb_path='" + thumb_path + '\'' +
                    ", task=" + task +
                    ", emoji='" + emoji + '\'' +
                    '}';
        }
    }
}
