package com.garvitec.android.camera45.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal record of one scored activity on a date (yyyyMMdd). Field names are column names
 * (PhotoDao queries uid, date, recordId and type).
 */
public class ScoreRecondDataModel extends DataSupport {
    private int ID;
    private int uid;
    private String date;
    private int recordId;
    private int type;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
