/*
 * Contract for a paged, date-ranged photo list requested with a token and returned as a
 * KindergertenListModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.KindergertenListModel;

/**
 * KindergartenDiarySource
 * 幼儿园宝贝日记接口
 */
public interface KindergartenDiarySource {

    /**
     * pageSize and pageNum together pick the page. The callback has no error method.
     */
    void getEduPhotoList(String token, int pageSize, String beginDate, String endDate, int pageNum, EduPhotoListCallback eduPhotoListCallback);

    interface EduPhotoListCallback {

        void getEduPhotoList(KindergertenListModel kindergertenListModel);
    }
}
