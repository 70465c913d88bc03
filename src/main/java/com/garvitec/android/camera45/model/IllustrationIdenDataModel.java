/*
 * Row of the LitePal table for plants added to the illustration book. A caller fills it through
 * the setters and saves it with the inherited DataSupport methods, and PhotoDao reads it back by
 * user and status. Its columns match StuIdenDataModel except deleteCameraDate, but LitePal keeps
 * each class in its own table, so rows of one never appear in queries on the other.
 */
package com.garvitec.android.camera45.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal record of one plant collected for the illustration book. Field names are column names
 * (PhotoDao queries uid and status).
 */
public class IllustrationIdenDataModel extends DataSupport {
    private int ID;
    private int uid;
    private int itemId;
    private String itemName;
    private int cid;
    private int tpl;
    private String fileName;
    private String filePath;
    /**
     * The spelling is the column name, so changing it changes the column.
     */
    private String thumnailPath;
    /**
     * Coordinates are stored as text rather than numbers, so any range check or arithmetic needs a
     * parse first.
     */
    private String latitude;
    private String longitude;
    private int status;
    private String remark;
    /**
     * date is text and cameraDate a long; of the two, only cameraDate has a getter here.
     */
    private String date;
    private long cameraDate;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumnailPath() {
        return thumnailPath;
    }

    public void setThumnailPath(String thumnailPath) {
        this.thumnailPath = thumnailPath;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCameraDate() {
        return cameraDate;
    }

    public void setCameraDate(long cameraDate) {
        this.cameraDate = cameraDate;
    }
}
