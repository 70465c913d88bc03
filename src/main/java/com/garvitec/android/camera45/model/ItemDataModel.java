/*
 * Persists one LitePal row linking a UID, a Cid and an ItemId with a text date, a remark, an image
 * name and an int status. Unlike the other DataSupport models here it does not implement
 * Serializable and stores its time only as a String, with no long timestamp.
 */
package com.garvitec.android.camera45.model;

import org.litepal.crud.DataSupport;

public class ItemDataModel extends DataSupport {
    private int ID; //数据库生成主键自增
    private int UID; //用户id
    private int Cid; //场景id
    private int ItemId; //物品id
    private String Date;  //学习时间
    private String Remark;//评价
    private String Url;//图片名
    private int Status; //状态量 0 未分享 //1 分享

    @Override
    public String toString() {
        // Prints all eight fields; an unset Status shows as 0 and unset strings as 'null'.
        return "ItemDataModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", Cid=" + Cid +
                ", ItemId=" + ItemId +
                ", Date='" + Date + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Url='" + Url + '\'' +
                ", Status=" + Status +
                '}';
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Any int is accepted; nothing restricts Status to the values listed on the field.
     */
    public void setStatus(int status) {
        Status = status;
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

    public int getCid() {
        return Cid;
    }

    public void setCid(int cid) {
        Cid = cid;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
