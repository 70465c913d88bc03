/*
 * Loads the student category list for a user and position, and delivers the parsed
 * StuDataListModel through the callback. Its request matches StuImgListDataSource: same URL
 * constant, parameters and model class. A failed request calls nothing on the callback, so a
 * caller waiting on it gets no signal.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.mvp.data.StuListSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class StuListDataSource implements StuListSource {
    @Override
    public void getStuListData(int uid, String lat, String lon, final StuListCallback stuListCallback) {
        // uid is converted to its decimal text (uid 9 becomes "9"), while lat and lon go into the
        // map unchanged.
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
