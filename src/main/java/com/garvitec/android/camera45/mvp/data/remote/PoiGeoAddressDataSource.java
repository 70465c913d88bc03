/*
 * Looks up address information for a position. The user id and coordinates are sent as query
 * fields, the reply is parsed into a PoiGeoAddressModel, and the model is handed to the caller's
 * callback. Failures are only logged.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.PoiGeoAddressModel;
import com.garvitec.android.camera45.mvp.data.PoiGeoAddressSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class PoiGeoAddressDataSource implements PoiGeoAddressSource {
    @Override
    public void getPoiGeoAddressData(int uid, String lat, String lon, final PoiGeoAddressCallback poiGeoAddressCallback) {

        Map<String, String> params = new HashMap<String, String>();
        // The user id is sent as text, while lat and lon are passed on unchanged.
        params.put("uid", uid + "");
        params.put("lat", lat);
        params.put("lon", lon);
        // getObject maps the reply onto PoiGeoAddressModel before getPoiGeoAddress receives it.
        HttpClientProvider.getClient().getObject(AppConstants.POI_GEO_ADDRESS_URL, params, PoiGeoAddressModel.class, new HttpClient.Callback<PoiGeoAddressModel>() {
            @Override
            public void onResponse(PoiGeoAddressModel res) {
                poiGeoAddressCallback.getPoiGeoAddress(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                // The error is written to the log and not passed to poiGeoAddressCallback.
                Log.i("45camera", "============err" + err);
            }
        });
    }
}
