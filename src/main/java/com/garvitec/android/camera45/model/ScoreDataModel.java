/*
 * A LitePal row that stores an ID, a UID, a Date kept as text and a RecordId. Extending
 * DataSupport gives it LitePal's save and query methods, and toString prints all four fields for
 * logging.
 */
package com.garvitec.android.camera45.model;

import org.litepal.crud.DataSupport;

/*
 * 积分数据信息表
 */
public class ScoreDataModel extends DataSupport {
    private int ID;
    private int UID;
    /**
     * Stored as a plain String, so this class neither parses nor checks its format.
     */
    private String Date;
    private int RecordId;
    @Override
    public String toString() {
        return "ScoreDataModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", Date='" + Date + '\'' +
                ", RecordId=" + RecordId +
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

    public String getDate() {
        return Date;
    }

    /**
     * The lower-case parameter is assigned to the capitalized field, so no this-qualifier is
     * needed.
     */
    public void setDate(String date) {
        Date = date;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int recordId) {
        RecordId = recordId;
    }
}
