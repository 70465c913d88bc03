/*
 * Fetches the items of one category. cid becomes the single request parameter, and the reply is
 * parsed into StuAllItemModel and forwarded to the callback. Failures are written to the Android
 * info log under the "45camera" tag and are not forwarded.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.StuAllItemModel;
import com.garvitec.android.camera45.mvp.data.StuListDetailSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class StuListDetailDataSource implements StuListDetailSource {
    @Override
    public void getStuDetailListData(int cid, final StuListDetailCallback stuListDetailCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // cid is the only parameter; cid 3 is sent as "3".
        params.put("cid", "" + cid);

        // getObject is given StuAllItemModel.class so the reply arrives already parsed to that
        // type in onResponse.
        HttpClientProvider.getClient().getObject(AppConstants.STU_ALL_ITEM_URL, params, StuAllItemModel.class, new HttpClient.Callback<StuAllItemModel>() {
            @Override
            public void onResponse(StuAllItemModel result) {
                stuListDetailCallback.getStuDetailList(result);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.i("45camera", "============err" + err);
            }
        });
    }
}
