/*
 * Fetches a page of diary data for a user in a begin-to-end range and hands either the parsed
 * DiaryFutherModel or an HttpErrorModel to DiaryFutherView. The presenter adds no logic between
 * the source and the view.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.DiaryFutherModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiaryFutherSource;

public class DiaryFutherPresenter {

    private DiaryFutherView mDiaryFutherView;

    private DiaryFutherSource mDiaryFutherSource;

    public DiaryFutherPresenter(DiaryFutherSource mDiaryFutherSource ,DiaryFutherView mDiaryFutherView){
        this.mDiaryFutherSource = mDiaryFutherSource;
        this.mDiaryFutherView = mDiaryFutherView;
    }

    /**
     * offset, begin and end are forwarded unchanged with no checks, so paging and range rules are
     * left to DiaryFutherSource.
     */
    public void getDiaryFuther(int uid , int offset , String begin , String end){
        mDiaryFutherSource.getDiaryFutherData(uid, offset, begin, end, new DiaryFutherSource.DiaryFutherCallback() {
            @Override
            public void getDiaryFuther(DiaryFutherModel diaryFutherModel) {
                mDiaryFutherView.showDiaryFuther(diaryFutherModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mDiaryFutherView.getDiaryFutherError(httpErrorModel);
            }
        });
    }



    /**
     * The view gets exactly one of these two calls per request, depending on which source callback
     * fires.
     */
    public interface DiaryFutherView{
        void showDiaryFuther(DiaryFutherModel diaryFutherModel);
        void getDiaryFutherError(HttpErrorModel httpErrorModel);
    }

}
