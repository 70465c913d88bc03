/*
 * Relays a paged, date-bounded photo-list request to the diary source and hands the returned list
 * model straight to the view. Only the success result is forwarded.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.mvp.data.KindergartenDiarySource;

public class KindergartenDiaryPresenter {

    private KindergartenDiarySource mKindergartenDiarySource;
    private KindergartenDiaryView mKindergartenDiaryView;

    public KindergartenDiaryPresenter(KindergartenDiarySource kindergartenDiarySource,KindergartenDiaryView kindergartenDiaryView){
        this.mKindergartenDiaryView = kindergartenDiaryView;
        this.mKindergartenDiarySource = kindergartenDiarySource;
    }
    public void getEduPhotoList(String token,int eduid,String startDate,String endDate,int page){
        // Token, id, date range and page are passed through unchanged. Only the success method is
        // implemented, so nothing reaches the view unless the source delivers a model.
        mKindergartenDiarySource.getEduPhotoList(token, eduid, startDate, endDate, page, new KindergartenDiarySource.EduPhotoListCallback() {
            @Override
            public void getEduPhotoList(KindergertenListModel kindergertenListModel) {
                mKindergartenDiaryView.getEduPhotoList(kindergertenListModel);
            }
        });
    }

    public interface KindergartenDiaryView {
        /**
         * The parameter is named for the diary, but it carries the list model received from the
         * source, unchanged.
         */
        void getEduPhotoList(KindergertenListModel kindergartenDiaryModel);
    }

}
