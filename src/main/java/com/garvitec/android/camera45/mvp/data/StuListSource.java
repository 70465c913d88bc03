/*
 * Contract for a student image list keyed by userId, source and area, returned as a
 * StuDataListModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.StuDataListModel;

/**
 * StuListSource.java
 * 学员图片列表
 */
public interface StuListSource {

    /**
     * StuListPresenter fills userId with a class id and source and area with its begin and end
     * dates.
     */
    void getStuListData(int userId, String source, String area, StuListCallback callback);

    interface StuListCallback {
        void getStuList(StuDataListModel stuDataListModel);
    }
}
