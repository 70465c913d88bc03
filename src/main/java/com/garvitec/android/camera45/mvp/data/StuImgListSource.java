/*
 * Contract for a student image list keyed by userId, source and area, returned as a
 * StuDataListModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.StuDataListModel;

/**
 * StuImgListSource.java
 * 学员模型图片列表
 */
public interface StuImgListSource {

    /**
     * Has the same shape as StuListSource.getStuListData, but it is a separate type.
     */
    void getStuListData(int userId, String source, String area, StuListCallback callback);

    interface StuListCallback {
        void getStuList(StuDataListModel stuDataListModel);
    }
}
