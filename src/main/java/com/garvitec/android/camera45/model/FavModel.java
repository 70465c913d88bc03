/*
 * Adds favCount and pinCount, kept as strings, to ResponseModel's inherited err.
 */
package com.garvitec.android.camera45.model;

public class FavModel extends ResponseModel{

    /**
     * favCount : 8
     * pinCount : 6
     */

    public String favCount;
    public String pinCount;
}
