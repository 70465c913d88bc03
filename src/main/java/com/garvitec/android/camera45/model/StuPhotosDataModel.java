/*
 * A photo record that LitePal stores as a table row through DataSupport, so it can be saved and
 * queried. It is Serializable, so a record can be passed whole through Java serialization. It
 * holds user and item ids, the file and thumbnail paths, location text, status, a remark, the
 * capture time in two forms, and a per-item shot count. Accessors copy values in and out with no
 * checks, and toString prints every field.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport gives each instance LitePal's save and delete calls. Implementing
 * Serializable requires every field type here to be serializable, and all of them are primitives
 * or String.
 */
public class StuPhotosDataModel extends DataSupport implements Serializable {

    private int ID;
    private int UID;
    private int ItemID;
    private int Cid;
    private String ItemName;
    private int IdNumber;
    private String FilePath;
    /**
     * Longitude and latitude are kept as text, not numbers, so no parsing or range check happens
     * here.
     */
    private String Longitude;
    private String Latitude;
    private int Status;
    private String Remark;
    /**
     * The raw capture time and the formatted Date below are set by separate setters. Nothing here
     * keeps them in step, so a caller that changes one must update the other itself.
     */
    private long CameraDate;//拍照时间
    private String Date;//格式化时间
    private String ThumnailPath;

    //列表中当前item的拍照次数
    private int CidNumber;


    @Override
    public String toString() {
        return "StuPhotosDataModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", ItemID=" + ItemID +
                ", Cid=" + Cid +
                ", ItemName='" + ItemName + '\'' +
                ", IdNumber=" + IdNumber +
                ", FilePath='" + FilePath + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", Status=" + Status +
                ", Remark='" + Remark + '\'' +
                ", CameraDate=" + CameraDate +
                ", Date='" + Date + '\'' +
                ", ThumnailPath='" + ThumnailPath + '\'' +
                ", CidNumber=" + CidNumber +
                '}';
    }

    public String getDate() {
        return Date;
    }

    /**
     * These setters assign without "this." because each parameter is lowercase and the field is
     * capitalized. If a parameter were renamed to match its field exactly, the line would assign
     * the parameter to itself and leave the field unchanged.
     */
    public void setDate(String date) {
        Date = date;
    }

    public int getCidNumber() {
        return CidNumber;
    }

    public void setCidNumber(int cidNumber) {
        CidNumber = cidNumber;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int itemID) {
        ItemID = itemID;
    }

    public int getCid() {
        return Cid;
    }

    public void setCid(int cid) {
        Cid = cid;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getIdNumber() {
        return IdNumber;
    }

    public void setIdNumber(int idNumber) {
        IdNumber = idNumber;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public long getCameraDate() {
        return CameraDate;
    }

    public void setCameraDate(long cameraDate) {
        CameraDate = cameraDate;
    }

    public String getThumnailPath() {
        return ThumnailPath;
    }

    public void setThumnailPath(String thumnailPath) {
        ThumnailPath = thumnailPath;
    }
}
