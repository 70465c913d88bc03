/*
 * Sends a model version string to a TModelUpdateSource and relays the TModelUpdate it calls back
 * with to a TModelUpdateView. The presenter keeps no state beyond the two collaborators given at
 * construction.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.TModelUpdate;
import com.garvitec.android.camera45.mvp.data.TModelUpdateSource;

/**
 * TModelUpdatePresenter
 * 检测模型更新Presenter
 */
public class TModelUpdatePresenter {

    private TModelUpdateView mTModelUpdateView;

    private TModelUpdateSource mTModelUpdateSource;

    public TModelUpdatePresenter(TModelUpdateSource tModelUpdateSource, TModelUpdateView tModelUpdateView) {
        mTModelUpdateView = tModelUpdateView;
        mTModelUpdateSource = tModelUpdateSource;
    }

    /**
     * version becomes the source's modelVersion. The callback has no error method, so any failure
     * reaches the view only through what the source passes to getTModelUpdateData.
     */
    public void showTModelUpdate(String version) {
        mTModelUpdateSource.getTModelUpdateData(version, new TModelUpdateSource.TModelUpdateCallback() {
            @Override
            public void getTModelUpdateData(TModelUpdate tModelUpdate) {
                mTModelUpdateView.showTModelUpdate(tModelUpdate);
            }
        });
    }

    public interface TModelUpdateView {
        void showTModelUpdate(TModelUpdate tModelUpdate);
    }
}
