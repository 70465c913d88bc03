/*
 * Supplies points of interest, one point's details and nearby friends, built on the shared HTTP
 * client. getPOIs keeps the last list for each rounded position and page in PreferenceStore. It
 * serves that stored list first and then asks the network, overwriting the stored list with every
 * good reply. Replies are JSON whose err field must be 0. Their list parts are turned into model
 * arrays with Gson, and failures are reported through separate callback methods.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiFriend;
import com.garvitec.android.camera45.mvp.data.POIDataSource;
import com.garvitec.android.camera45.utils.PreferenceStore;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPOIDataSource implements POIDataSource {
    private static final String TAG = "NetworkPOIDataSource";

    /**
     * A single Gson instance is reused for every conversion between arrays and JSON.
     */
    private Gson mGson;

    private Context mContext;

    /**
     * Keeps the application context rather than the one passed in, so a long-lived instance does
     * not hold on to an activity.
     */
    public NetworkPOIDataSource(Context context) {
        mContext = context.getApplicationContext();
        mGson = new Gson();
    }

    @Override
    public void getPOIs(final double lat, final double lon, final int page, final GetPOIsCallback callback) {

        // Both coordinates are rounded to three decimals, so nearby positions share a cache entry
        // and a request.
        final String latString = roundUpCoordinate(lat);
        final String lonString = roundUpCoordinate(lon);
        final String pageString = String.valueOf(page);
        // Produces keys such as 31.235_121.5_0 for latitude 31.23456, longitude 121.5 and page 0.
        final String cacheKey = getCacheKey(latString, lonString, pageString);

        String pois = PreferenceStore.getInstance(mContext).getValue(cacheKey);
        boolean cacheAvaiable = false;
        // A stored list is delivered at once. The network request below is still made, so the
        // stored copy is refreshed.
        if (!TextUtils.isEmpty(pois)) {
            Log.d("haha" , "cache:" + pois);
            AugmentedPOI[] augmentedPOIS = mGson.fromJson(pois, AugmentedPOI[].class);
            callback.onGetPOIs(augmentedPOIS);
            cacheAvaiable = true;
        }

        // The network result is passed on only when nothing came from the cache, so the callback
        // gets at most one list on success.
        final boolean needNotifiedCallback = !cacheAvaiable;
        //请求网络
        Map<String, String> params = new HashMap<String, String>();
        params.put("lat", latString);
        params.put("lon", lonString);
        params.put("p", pageString);
        HttpClientProvider.getClient().getJson("https://api.server.example/rest_v16/poi_list.php", params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                int err;
                try {
                    // getInt throws if err is missing, and that case is handled by the catch
                    // below.
                    err = res.getInt("err");
                    if (err != 0) {
                        // A nonzero code is reported as, for example, "err:3", and the stored list
                        // is left untouched. onPOINotAvailable is called even if a stored list was
                        // already delivered.
                        callback.onPOINotAvailable("err:" + err);
                        return;
                    }
                    Log.i("45camera", "=======//" + res.toString());
                    // The list array is stored as JSON text, which is the form read back at the
                    // top of the method.
                    String poisJsonString = res.getJSONArray("list").toString();

                    //更新cache
                    PreferenceStore.getInstance(mContext).putValue(cacheKey, poisJsonString);
                    // The stored list has just been written, but the new list is passed on only
                    // when the cache had nothing.
                    if (needNotifiedCallback) {
                        AugmentedPOI[] augmentedPOIS = mGson.fromJson(poisJsonString, AugmentedPOI[].class);
                        callback.onGetPOIs(augmentedPOIS);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field reaches the caller as the exception message.
                    callback.onPOINotAvailable(e.getMessage());
                }
            }

            @Override
            public void onError(HttpErrorModel err) {
                // Network failures are reported even after a cached list was delivered.
                callback.onPOINotAvailable(err.getMessage());
                System.out.println("============" + err);
            }
        });
    }

    @Override
    public void getPOIDetail(int id, final GetPOIDetailCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        // The id is sent as text, and the reply is parsed straight into POIDetail.
        HttpClientProvider.getClient().postObject("https://api.server.example/rest_v16/poi_info.php", params, POIDetail.class, new HttpClient.Callback<POIDetail>() {
            @Override
            public void onResponse(POIDetail res) {
                Log.i("45camera", "=======poiDetail//" + res.toString());
                callback.onGetPOIDetail(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                // Only the error message is passed on, not the HttpErrorModel itself.
                callback.onPOIDetailNotAvailable(err.getMessage());
            }
        });
    }



    @Override
    public void getNearbyFriendList(int id, double lat, double lon, final GetNearbyFriendListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(id));
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
        // Always requests the first page.
        params.put("p", "1");
        Log.d(TAG, "uid:" + id + " lat:" + lat + " lon:" + lon);
        HttpClientProvider.getClient().getJson("https://api.server.example/rest_v16/poi_friend_list.php", params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    // A nonzero err ends the call with a message such as "err:2".
                    if (res.getInt("err") != 0) {
                        callback.onNearbyFriendListNotAvaiable("err:" + res.getInt("err"));
                        return;
                    }
                    // The friends list sits inside msg, and getString returns it as JSON text for
                    // Gson to turn into a PoiFriend array.
                    JSONObject msgJSON = res.getJSONObject("msg");
                    String listString = msgJSON.getString("list");
                    callback.onGetNearbyFriendList(mGson.fromJson(listString, PoiFriend[].class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing msg or list field is reported as not available, with the exception
                    // message.
                    callback.onNearbyFriendListNotAvaiable(e.getMessage());
                }
            }

            @Override
            public void onError(HttpErrorModel err) {
                callback.onNearbyFriendListNotAvaiable(err.getMessage());
            }
        });
    }

    /**
     * Rounds to the nearest thousandth: 31.23456 becomes 31234.56, rounds to 31235 and yields
     * "31.235". Math.round sends halves upward, and String.valueOf keeps a trailing ".0" on whole
     * values, so 31 becomes "31.0".
     */
    private String roundUpCoordinate(double coordiante) {
        double rounded = coordiante * 1000;
        return String.valueOf(Math.round(rounded) / 1000d);
    }

    /**
     * Joins the three strings with underscores. The values are passed in already rounded, so one
     * position and page always map to one key.
     */
    private String getCacheKey(String lat, String lon, String page) {
        return lat + "_" + lon + "_" + page;
    }
}
