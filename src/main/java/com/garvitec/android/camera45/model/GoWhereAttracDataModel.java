/*
 * Stores one attraction record tied to a UID as a serializable LitePal row: local ID, AttracID, an
 * int Status, a Remark and the time as both a long CameraDate and a Date string. It has the same
 * shape as SceneFlowDataModel except that AttracID stands where SceneID does there.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class GoWhereAttracDataModel extends DataSupport implements Serializable {

    private int ID;
    private int UID;
    private int AttracID;
    /**
     * Status is an unchecked int; a new instance starts at 0.
     */
    private int Status;
    private String Remark;
    /**
     * CameraDate and Date are set by separate setters, so keeping them consistent is up to the
     * caller.
     */
    private long CameraDate;
    private String Date;


    @Override
    public String toString() {
        return "GoWhereAttracDataModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", AttracID=" + AttracID +
                ", Status=" + Status +
                ", Remark='" + Remark + '\'' +
                ", CameraDate=" + CameraDate +
                ", Date='" + Date + '\'' +
                '}';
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

    public int getAttracID() {
        return AttracID;
    }

    public void setAttracID(int attracID) {
        AttracID = attracID;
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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
