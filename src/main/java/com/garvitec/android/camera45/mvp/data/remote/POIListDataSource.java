/*
 * Fetches a page of points of interest and a page of nearby friends for a user at a position. Each
 * method builds a string map and issues a GET through the shared client. The list is parsed into a
 * PoiListModel and the friends reply is forwarded as raw JSON, both to the callback given by the
 * caller.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.PoiListModel;
import com.garvitec.android.camera45.mvp.data.POIListSource;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class POIListDataSource implements POIListSource {

    @Override
    public void getPOIListData(String token, int uid, String lat, String lon, int page, final POIListCallback callback) {

        Map<String, String> params = new HashMap<String,String>();
        // An empty token sends uid "0" in place of the real id, so the list is requested without a
        // user. token must not be null here.
        if (token.isEmpty()) {
            params.put("uid", "0");
        } else {
            params.put("uid", uid+"");
        }
        // Concatenating "" leaves a String unchanged, except that null would go out as "null".
        params.put("lat", lat+"");
        params.put("lon", lon+"");
        params.put("p", page +"");

        // The reply is parsed into PoiListModel. Failures are only printed, so the callback hears
        // only about successful replies.
        HttpClientProvider.getClient().getObject("https://api.server.example/rest_v16/poi_list.php", params, PoiListModel.class, new HttpClient.Callback<PoiListModel>() {
            @Override
            public void onResponse(PoiListModel res) {

                callback.getPOIList(res);

            }

            @Override
            public void onError(HttpErrorModel err) {
                System.out.println("============" + err);
            }
        });
    }

    @Override
    public void getPOIFriendListData(int uid, String lat, String lon, int p, final POIFriendListCallback callback) {
        Map<String,String> params=new HashMap<String, String>();
        params.put("uid", uid+"");
        params.put("lat", lat+"");
        params.put("lon", lon +"");
        // The page number comes from the caller here, whereas NetworkPOIDataSource always asks for
        // page 1 of the same list.
        params.put("p", p +"");

        // The JSON reply is forwarded whole to getPOIFriendList, and any err field inside it is
        // left for the callback to check.
        HttpClientProvider.getClient().getJson("https://api.server.example/rest_v16/poi_friend_list.php",params,new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {

                callback.getPOIFriendList(res);

            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });


    }
}
