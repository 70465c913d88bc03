/*
 * Contract for fetching the detail list for one user id, returned as a StuAllItemModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.StuAllItemModel;

/**
 * StuListDetailSource.java
 * 学员点击显示详细列表
 */
public interface StuListDetailSource {

    /**
     * Only the user id is sent; the callback has no error method.
     */
    void getStuDetailListData(int userId, StuListDetailCallback stuListDetailCallback);

    interface StuListDetailCallback {
        void getStuDetailList(StuAllItemModel stuDetailListModel);

    }
}
