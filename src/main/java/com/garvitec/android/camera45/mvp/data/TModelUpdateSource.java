/*
 * Contract for checking a model version string and getting the answer back as a TModelUpdate.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.TModelUpdate;

/**
 * TModelUpdateSource
 * 检测模型更新接口
 */
public interface TModelUpdateSource {

    /**
     * There is a single callback method and no error path.
     */
    void getTModelUpdateData(String modelVersion, TModelUpdateCallback tModelUpdateCallback);

    interface TModelUpdateCallback {
        void getTModelUpdateData(TModelUpdate tModelUpdate);
    }
}
