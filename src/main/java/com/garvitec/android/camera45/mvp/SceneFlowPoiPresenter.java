/*
 * Requests the scene-flow list of POIs for one POI and user, and hands the resulting list model to
 * the view unchanged.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.mvp.data.SceneFlowPoiSource;

public class SceneFlowPoiPresenter {

    private SceneFlowPoiSource mSceneFlowPoiSource;
    private SceneFlowPoiView mSceneFlowPoiView;

    public SceneFlowPoiPresenter(SceneFlowPoiSource sceneFlowPoiSource,SceneFlowPoiView sceneFlowPoiView){
        this.mSceneFlowPoiSource = sceneFlowPoiSource;
        this.mSceneFlowPoiView = sceneFlowPoiView;
    }


    public void getSceneFlowPoiList(int userid,String imei,String user,int poiid){
        // The user id, imei, user and POI id pass through as given. Only the success method is
        // implemented.
        this.mSceneFlowPoiSource.getSceneFlowPoiData(userid, imei, user, poiid, new SceneFlowPoiSource.SceneFlowPoiCallback() {
            @Override
            public void getSceneFlowPoi(ScenePoiListModel scenePoiModel) {
                mSceneFlowPoiView.getSceneFlowPoiList(scenePoiModel);
            }
        });
    }
    /**
     * The single method receives the list model exactly as the source delivered it.
     */
    public interface SceneFlowPoiView {
        void getSceneFlowPoiList(ScenePoiListModel scenePoiModel);
    }

}
