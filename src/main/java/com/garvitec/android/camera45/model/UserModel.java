/*
 * Extends ResponseModel and adds a User payload in a public msg field.
 */
package com.garvitec.android.camera45.model;

import com.garvitec.android.camera45.domain.User;

public class UserModel extends ResponseModel{

    public User msg;

    public User getMsg() {
        return msg;
    }

    public void setMsg(User msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "msg=" + msg +
                '}';
    }
}
