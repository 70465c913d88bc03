/*
 * Fetches a scene-flow POI list for a user's position and a category. The arguments become string
 * request parameters and are requested through the shared client's getObject. The reply is parsed
 * into ScenePoiListModel and handed to the caller's callback. Errors are only printed to standard
 * output, so the callback is reached only through onResponse.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.mvp.data.SceneFlowPoiSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class SceneFlowPoiDataSource implements SceneFlowPoiSource {
    @Override
    public void getSceneFlowPoiData(int uid, String lat, String lon, int cid, final SceneFlowPoiCallback sceneFlowPoiCallback) {
        // Integer ids become strings by concatenation, so uid 12 is sent as "12"; lat and lon are
        // stored as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + uid);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("cid", "" + cid);

        StringBuffer urlStringBuffer = new StringBuffer();
        // cid is also appended to the URL as the r query value, so cid 7 gives a URL ending in
        // "?r=7" while the params map still carries cid "7".
        urlStringBuffer.append(AppConstants.SCENEFLOW_POI_LIST_URL).append("?r=").append(cid);
        HttpClientProvider.getClient().getObject(urlStringBuffer.toString(), params, ScenePoiListModel.class,
                new HttpClient.Callback<ScenePoiListModel>() {
                    @Override
                    public void onResponse(ScenePoiListModel result) {
                        sceneFlowPoiCallback.getSceneFlowPoi(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {
                        System.out.println("============" + err);
                    }
                });
    }
}
