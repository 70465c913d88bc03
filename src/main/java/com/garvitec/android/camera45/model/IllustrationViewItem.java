/*
 * Wraps one list entry as an int type plus an optional IllustrationListModel.IllustrationList
 * payload, with TYPE_IMAGE and END as the two declared type codes.
 */
package com.garvitec.android.camera45.model;

public class IllustrationViewItem {
    public static final int TYPE_IMAGE = 1;
    public static final int END = 2;
    public int type;
    public IllustrationListModel.IllustrationList mIllustrationList;

    /**
     * Sets only the type; mIllustrationList stays null until setmIllustrationList is called, so
     * new IllustrationViewItem(END) carries no payload unless one is set.
     */
    public IllustrationViewItem(int type) {
        this.type = type;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IllustrationListModel.IllustrationList getmIllustrationList() {
        return mIllustrationList;
    }

    public void setmIllustrationList(IllustrationListModel.IllustrationList mIllustrationList) {
        this.mIllustrationList = mIllustrationList;
    }

    @Override
    public String toString() {
        return "IllustrationViewItem{" +
                "type=" + type +
                ", mIllustrationList=" + mIllustrationList +
                '}';
    }
}
