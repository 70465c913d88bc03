/*
 * Issues three unrelated requests from the main screen: a story check for a user at a position, a
 * weather update for a position, and a check that looks up a telephone number. Each builds a
 * string map, sends it through the shared client as either a POST or a GET, and forwards the JSON
 * reply whole. Reading any error fields inside the reply is left to the callbacks.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.MainSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainDataSource implements MainSource {
    @Override
    public void getH5StoryData(int uid,String lat, String lon, final H5StoryCheckCallback h5StoryCheckCallback) {
        // A raw map carrying the user id as text together with the coordinates, which are left as
        // given.
        HashMap hashMap = new HashMap();
        hashMap.put("uid", uid+"");
        hashMap.put("lat", lat);
        hashMap.put("lon", lon);
        // postJson hands back the parsed JSONObject without mapping it to a model.
        HttpClientProvider.getClient().postJson(AppConstants.H5_STORY_CHECK_URL, hashMap, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                h5StoryCheckCallback.getH5StoryCheck(res);
            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }

    @Override
    public void getWeatherUpdateData(int uid, String lat, String lon ,  final WeatherUpdateCallback weatherUpdateCallback) {

        //天气
        Map<String, String> params = new HashMap<String, String>();
        // The same three fields as the story check, but sent with a GET instead of a POST.
        params.put("uid", uid+"");
        params.put("lat", lat);
        params.put("lon", lon);
        HttpClientProvider.getClient().getJson(AppConstants.WEATHER_UPDATE_URL, params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                weatherUpdateCallback.getWeatherUpdate(res);
            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }

    @Override
    public void getJoinKindergartenData(String telphone, final JoinKindergartenCallback joinKindergartenCallback) {

        Map<String, String> map = new HashMap<>();
        // The telephone number is sent unchanged under the key tel.
        map.put("tel", telphone);
        // Posts the number and forwards the JSON reply to getJoinKindergartenData.
        HttpClientProvider.getClient().postJson(AppConstants.USER_EDU_CHECK_URL, map, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                joinKindergartenCallback.getJoinKindergartenData(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
            }
        });
    }
}
