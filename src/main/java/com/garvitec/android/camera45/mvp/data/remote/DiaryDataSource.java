/*
 * Wraps three diary requests: adding an entry with attached files, deleting an entry, and changing
 * an entry's status. Each method copies its arguments into a string map, hands the map to the
 * shared HttpClient and returns at once. The outcome comes back later through the caller's
 * callback, with success and failure reported through separate methods. Integer ids become text by
 * string concatenation, so an id of 7 is sent as "7".
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.text.TextUtils;
import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiarySource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiaryDataSource implements DiarySource {

    @Override
    public void getDiaryAddData(int uid, String content, String lat, String lon, String emoji, int loc_id, List<String> paths, List<File> files, final DiaryAddCallback diaryAddCallback) {
        Map<String, String> params = new HashMap<>();

        params.put("user_id", uid+"");
        // TextUtils.isEmpty treats null and "" alike, so a missing comment is sent as an empty
        // string and the comment field is always present.
        params.put("comment", TextUtils.isEmpty(content)?"":content);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("emoji", emoji);
        // uid and loc_id are sent as decimal text, so a loc_id of 0 goes out as "0".
        params.put("location_id", loc_id+"");
        long t = System.currentTimeMillis()/1000;
        // Sends the fields together with the files, passing paths and files through unchanged. The
        // reply is kept as a raw string and forwarded without parsing, so the caller must
        // interpret it.
        HttpClientProvider.getClient().uploadFiles(AppConstants.DIARY_ADD_URL, params, paths, files, true,new HttpClient.Callback<String>() {
            @Override
            public void onResponse(String res) {
                Log.d("45camera", "=========re"+res);
                diaryAddCallback.getDiaryAdd(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                // Failures are passed to getError, so the caller hears about both outcomes.
                diaryAddCallback.getError(err);
                Log.i("45camera", "============err" + err);
            }
        });
    }

    @Override
    public void getDiaryDeleteData(int uid, int id, final DiaryDeleteCallback diaryDeleteCallback) {
        Map<String, String> params = new HashMap<>();

        params.put("user_id", uid+"");
        // The diary entry's id is sent under the key uuid.
        params.put("uuid", id+"");
        HttpClientProvider.getClient().getJson(AppConstants.DIARY_DELETE_URL, params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {

                diaryDeleteCallback.getDiaryDelete(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                diaryDeleteCallback.getError(err);
                Log.i("45camera", "============err" + err);
            }
        });
    }

    @Override
    public void getDiaryStatusUpdate(int uid, int uuid, String status, final DiaryStatusUpdateCallback diaryStatusUpdateCallback) {
        Map<String, String> params = new HashMap<>();

        // In this request the user id goes under uid, whereas the add and delete requests use
        // user_id.
        params.put("uid", uid+"");
        params.put("uuid", uuid+"");
        params.put("status", status);
        // A GET whose JSON reply is forwarded whole, so any status or error field inside it is
        // left for the caller to read.
        HttpClientProvider.getClient().getJson(AppConstants.DIARY_STATUS_UPDATE_URL, params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {

                diaryStatusUpdateCallback.getDiaryStatusUpdate(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                diaryStatusUpdateCallback.getError(err);
                Log.i("45camera", "============err" + err);
            }
        });
    }
}
