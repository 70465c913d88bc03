/*
 * Requests the student category list for a user and position, and hands the parsed
 * StuDataListModel to the callback. It uses the same URL constant, parameters and model class as
 * StuListDataSource. Errors are dropped, so the callback runs only on a successful response.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.mvp.data.StuImgListSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class StuImgListDataSource implements StuImgListSource {
    @Override
    public void getStuListData(int uid, String lat, String lon, final StuListCallback stuListCallback) {
        // uid is turned into text by concatenation, so uid 5 becomes "5"; lat and lon are stored
        // as given, including null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + uid);
        params.put("lat", lat);
        params.put("lon", lon);

        HttpClientProvider.getClient().getObject(AppConstants.STU_CATS_LIST_URL, params,
                StuDataListModel.class,new HttpClient.Callback<StuDataListModel>() {
            @Override
            public void onResponse(StuDataListModel result) {
                stuListCallback.getStuList(result);
            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }
}
