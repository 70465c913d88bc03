/*
 * Requests every item for one POI through the detail source and shows the returned model,
 * unchanged.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.StuAllItemModel;
import com.garvitec.android.camera45.mvp.data.StuListDetailSource;

public class StuListDetailPresenter {

    private StuListDetailSource mStuListDetailSource;
    private StuAllItemView mStuAllItemView;

    public StuListDetailPresenter(StuListDetailSource stuListDetailSource,StuAllItemView stuAllItemView){
        this.mStuAllItemView = stuAllItemView;
        this.mStuListDetailSource = stuListDetailSource;
    }

    public void showStuCatsList(int poiId) {
        // The POI id is the only input, and only the success result reaches the view.
        this.mStuListDetailSource.getStuDetailListData(poiId, new StuListDetailSource.StuListDetailCallback() {
            @Override
            public void getStuDetailList(StuAllItemModel stuAllItemModel) {
                mStuAllItemView.showStuAllItem(stuAllItemModel);
            }
        });
    }

    /**
     * Despite the parameter name poiListModel, it receives the item model from the source.
     */
    public interface StuAllItemView {
        void showStuAllItem(StuAllItemModel poiListModel);

    }
}
