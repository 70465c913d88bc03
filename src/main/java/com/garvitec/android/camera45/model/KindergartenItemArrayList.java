/*
 * Extends ArrayList of KindergartenViewItem with its own type code (ITEM_TYPE_IMAGE or
 * ITEM_TYPE_YEAR) and a yearStr label, which has no setter and is assigned through the public
 * field.
 */
package com.garvitec.android.camera45.model;

import java.util.ArrayList;

public class KindergartenItemArrayList extends ArrayList<KindergartenViewItem> {
    public static final int ITEM_TYPE_IMAGE = 1;
    public static final int ITEM_TYPE_YEAR = 2;
    public int type;
    public String yearStr;

    public KindergartenItemArrayList(int type) {
        this.type = type;
    }

    public String getYearStr() {
        return yearStr;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Overrides ArrayList's toString, so the contained items are not printed.
        return "KindergartenItemArrayList{" +
                "type=" + type +
                ", yearStr='" + yearStr + '\'' +
                '}';
    }
}
