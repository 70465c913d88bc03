/*
 * Uploads a single image file to two plant endpoints, one that returns labels and one that stores
 * the original picture. Each method posts the user id, the ll value and any extra id as form
 * fields alongside the file. The raw string reply is forwarded unparsed to the caller's callback.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.IdentificationSource;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IdentificationDataSource implements IdentificationSource {
    @Override
    public void getStuIdentificationListData(int id, String ll, File file, final StuIdentificationListCallback stuIdentificationListCallback) {

        Map<String,String> params=new HashMap<String, String>();
        // The int id is converted to text, while ll is passed through unchanged.
        params.put("uid",id+"");
        params.put("ll",ll);

        // uploadFile sends the fields and the file in one request. Success yields the raw reply
        // string, and failure goes to getError.
        HttpClientProvider.getClient().uploadFile("https://api.server.example/rest_v16/stu/plant_label.php", params, file, new HttpClient.Callback<String>() {
            @Override
            public void onResponse(String res) {
                stuIdentificationListCallback.getStuIdentificationList(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                stuIdentificationListCallback.getError(err);
            }
        });
    }

    @Override
    public void getStuIdentificationOriginalData(int uid ,
                                                 String uuid, String ll, File file, final StuIdentificationOriginalCallback stuIdentificationOriginalCallback) {
        Map<String,String> params=new HashMap<String, String>();
        params.put("uid",uid+"");
        // uuid is already a String and is sent as is, unlike uid, which is converted from an int.
        params.put("uuid",uuid);
        params.put("ll",ll);
        // Same upload shape as the label request, but sent to the picture endpoint. Failures here
        // are only logged.
        HttpClientProvider.getClient().uploadFile("https://api.server.example/rest_v16/stu/plant_pic_upload.php", params,file, new HttpClient.Callback<String>() {
            @Override
            public void onResponse(String res) {
                stuIdentificationOriginalCallback.getStuIdentificationOriginal(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.i("45camera", "============err" + err);
            }
        });
    }


}
