/*
 * Stores one scene record tied to a UID as a serializable LitePal row: local ID, SceneID, an int
 * Status, a Remark and the time as both a long CameraDate and a Date string.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SceneFlowDataModel extends DataSupport implements Serializable {
    private int ID;
    private int UID;
    private int SceneID;
    /**
     * Any int is accepted; a new instance starts at 0.
     */
    private int Status;
    private String Remark;
    private long CameraDate;
    /**
     * Set apart from CameraDate; no accessor converts one into the other.
     */
    private String Date;

    @Override
    public String toString() {
        // Prints all seven fields, with null strings shown as 'null'.
        return "SceneFlowDataModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", SceneID=" + SceneID +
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

    public int getSceneID() {
        return SceneID;
    }

    public void setSceneID(int sceneID) {
        SceneID = sceneID;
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
