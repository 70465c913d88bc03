package com.garvitec.android.camera45.domain;

/**
 * One friend of the user, as listed by the server.
 */
public class Friend {

    private int id;
    public String name;
    public String phoneNum;
    public String avatar;

    public int getId() {
        return id;
    }
}
