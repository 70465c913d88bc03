package com.garvitec.android.camera45.model;

import java.util.ArrayList;

/**
 * A row of the diary timeline that is itself a list of photos: type 1 holds images, 2 is a
 * year header.
 */
public class DiaryItemArrayList extends ArrayList<PhotoViewItem> {
    public int type;
    public String yearStr;

    public DiaryItemArrayList(int type) {
        this.type = type;
    }

    public String getYearStr() {
        return yearStr;
    }
}
