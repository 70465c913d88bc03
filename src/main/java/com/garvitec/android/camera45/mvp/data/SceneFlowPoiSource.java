/*
 * Contract for a paged, date-ranged list of scene POIs for one id, returned as a
 * ScenePoiListModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.ScenePoiListModel;

/**
 * SceneFlowPoiSource.java
 * 流水账列表接口
 */
public interface SceneFlowPoiSource {

    /**
     * pageNum selects the page; no page size is passed, so the implementation decides it.
     */
    void getSceneFlowPoiData(int id, String startDate, String endDate, int pageNum,
                             SceneFlowPoiCallback callback);

    interface SceneFlowPoiCallback {
        void getSceneFlowPoi(ScenePoiListModel scenePoiListModel);
    }
}
