/*
 * Posts to the random-image endpoint with no parameters and forwards the JSONObject reply to the
 * callback. Errors go to the info log only.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.content.Context;
import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.StuNoIdenSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import org.json.JSONObject;

public class StuNoIdenDataSource implements StuNoIdenSource {
    @Override
    public void getStuNoIdenListData(Context context, final StuNoIdenListCallback stuNoIdenListCallback) {
        // The Context argument is accepted to satisfy the interface but is not read here, and the
        // parameter map passed is null.
        HttpClientProvider.getClient().postJson(AppConstants.STU_RAND_IMG_URL, null, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                stuNoIdenListCallback.getStuNoIdenList(result);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.i("45camera", "============err" + err);
            }
        });
    }
}
