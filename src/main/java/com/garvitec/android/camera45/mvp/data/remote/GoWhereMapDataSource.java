/*
 * Loads two kinds of map data from the server: the list of map sections, and the points of
 * interest for one stage chosen by id. Both requests are POSTs whose replies the shared client
 * parses into model classes. The parsed result is then forwarded to the callback given with each
 * call.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.GoWhereMapSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class GoWhereMapDataSource implements GoWhereMapSource {
    @Override
    public void getGoWhereMapListData( final GoWhereMapListCallback mGoWhereMapListCallback) {
        // An empty raw map, so the section-list request carries no parameters.
        HashMap hashMap = new HashMap();

        // The reply is parsed into GoWhereMapList, and errors are both logged and passed to
        // getError.
        HttpClientProvider.getClient().postObject(AppConstants.SCENEFLOW_SECTION_LIST_URL, hashMap, GoWhereMapList.class, new HttpClient.Callback<GoWhereMapList>() {
            @Override
            public void onResponse(GoWhereMapList res) {
                mGoWhereMapListCallback.getGoWhereMapList(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.i("45camera", "============err" + err);
                mGoWhereMapListCallback.getError(err);
            }
        });
    }

    @Override
    public void getGoWherePoiData(final GoWherePoiCallback mGoWherePoiCallback , int id) {
        Map<String, String> params = new HashMap<String, String>();
        // The stage id is sent as decimal text under the key id.
        params.put("id", id+"");

        // The reply is parsed into GoWhereMapPoi and forwarded to getGoWherePoi; failures here are
        // only logged.
        HttpClientProvider.getClient().postObject(AppConstants.POI_LIST_STAGE_URL, params, GoWhereMapPoi.class, new HttpClient.Callback<GoWhereMapPoi>() {
            @Override
            public void onResponse(GoWhereMapPoi res) {
                mGoWherePoiCallback.getGoWherePoi(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.i("45camera", "============err" + err);
            }
        });
    }
}
