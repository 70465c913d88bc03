/*
 * Base response carrying an integer err; FavModel and ShareCmsModel inherit it, and its toString
 * prints only err.
 */
package com.garvitec.android.camera45.model;

public class ResponseModel {

    @Override
    public String toString() {
        return "ResponseModel{" +
                "err=" + err +
                '}';
    }

    /**
     * err : 0
     */

    public int err;


    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }
}
