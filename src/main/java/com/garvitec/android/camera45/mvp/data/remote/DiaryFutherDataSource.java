/*
 * Fetches further diary data for one user at one location. The user id, location id and
 * coordinates go into a query map. The shared client fetches the reply and parses it into a
 * DiaryFutherModel, and then either the model or the error is forwarded to the caller's callback.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.DiaryFutherModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiaryFutherSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class DiaryFutherDataSource implements DiaryFutherSource {
    @Override
    public void getDiaryFutherData(int id, int loc_id, String lat, String lon, final DiaryFutherCallback diaryFutherCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // Both ids are sent as text, while lat and lon are passed on as given, so the caller
        // decides their precision.
        params.put("uid", id+"");
        params.put("loc_id", loc_id + "");
        params.put("lat", lat);
        params.put("lon", lon);
        long t = System.currentTimeMillis();
        // getObject parses the reply into a DiaryFutherModel before onResponse runs.
        HttpClientProvider.getClient().getObject(AppConstants.DIARY_FURTHER_URL, params, DiaryFutherModel.class, new HttpClient.Callback<DiaryFutherModel>() {
            @Override
            public void onResponse(DiaryFutherModel res) {
                diaryFutherCallback.getDiaryFuther(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                // Logs the failure and then forwards it, so the caller can react to it.
                Log.i("45camera", "============err" + err);
                diaryFutherCallback.getError(err);
            }
        });
    }
}
