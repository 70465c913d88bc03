/*
 * Contract for fetching one page of diary entries for a user within a date range. The result
 * arrives as a DiaryFutherModel, or as an HttpErrorModel through getError.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.DiaryFutherModel;
import com.garvitec.android.camera45.model.HttpErrorModel;

/**
 * DiaryFutherSource.java
 * 宝贝日记列表
 */
public interface DiaryFutherSource {

    /**
     * pageIndex selects the page, and the two dates are plain strings whose format is left to the
     * implementation.
     */
    void getDiaryFutherData(int userId, int pageIndex, String startDate, String endDate,
                            DiaryFutherCallback callback);

    interface DiaryFutherCallback {

        void getDiaryFuther(DiaryFutherModel diaryFutherModel);

        void getError(HttpErrorModel error);
    }
}
