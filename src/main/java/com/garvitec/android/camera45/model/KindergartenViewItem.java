/*
 * Describes one list entry with a type code (TYPE_DATE, TYPE_IMAGE or TYPE_YEAR), an optional
 * KindergertenList payload, a boolean flag and date and year labels.
 */
package com.garvitec.android.camera45.model;

/**
 * With no explicit constructor, a new instance has type 0, which matches none of the three
 * constants until setType is called.
 */
public class KindergartenViewItem {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_YEAR = 3;
    public int type;
    public KindergertenListModel.MsgBean.KindergertenList kindergertenList;
    public boolean isFlag;
    public String dateStr;
    public String yearStr;

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * There is no matching setter; the payload is assigned through the public field.
     */
    public KindergertenListModel.MsgBean.KindergertenList getKindergertenList() {
        return kindergertenList;
    }

    @Override
    public String toString() {
        return "KindergartenViewItem{" +
                "type=" + type +
                ", kindergertenList=" + kindergertenList +
                ", isFlag=" + isFlag +
                ", dateStr='" + dateStr + '\'' +
                ", yearStr='" + yearStr + '\'' +
                '}';
    }


}
