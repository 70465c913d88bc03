/*
 * Requests one page of kindergarten photo entries near a position. The gdd value, user id,
 * coordinates and page number are posted as text fields. The shared client parses the reply into a
 * KindergertenListModel and forwards it to the caller's callback.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.mvp.data.KindergartenDiarySource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;

public class KindergartenDiaryDataSource implements KindergartenDiarySource {
    @Override
    public void getEduPhotoList(String gdd, int uid, String lat, String lon, int p, final EduPhotoListCallback eduPhotoListCallback) {

        HashMap hashMap = new HashMap();
        // The gdd argument is sent under the key sid.
        hashMap.put("sid", gdd);
        hashMap.put("uid", uid+"");
        hashMap.put("lat", lat);
        hashMap.put("lon", lon);
        // p is sent as decimal text, so the caller chooses which page is fetched.
        hashMap.put("p", p+"");
        // The reply is parsed into KindergertenListModel before it is forwarded.
        HttpClientProvider.getClient().postObject(AppConstants.EDU_PHOTO_LIST_URL, hashMap, KindergertenListModel.class, new HttpClient.Callback<KindergertenListModel>() {
            @Override
            public void onResponse(KindergertenListModel res) {
                eduPhotoListCallback.getEduPhotoList(res);
            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }
}
