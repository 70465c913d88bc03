/*
 * Carries a friend-add response: an integer err and a nested AddFriend record (code, id, tel,
 * name, avatar), with toString methods that print every field.
 */
package com.garvitec.android.camera45.model;

public class AddFriendModel {

    public AddFriend msg;
    public int err;

    @Override
    public String toString() {
        // Concatenating msg invokes AddFriend.toString, so the record prints inline; a null msg
        // prints as null.
        return "AddFriendModel{" +
                "err=" + err +
                ", msg=" + msg +
                '}';
    }

    public static class AddFriend {

        public int code;
        public int id;
        public String tel;
        public String name;
        public String avatar;

        @Override
        public String toString() {
            return "AddFriend{" +
                    "code=" + code +
                    ", id=" + id +
                    ", tel='" + tel + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
