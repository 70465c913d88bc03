/*
 * Sends the given version string to the update endpoint as parameter v via postObject. It parses
 * the reply into TModelUpdate and gives it to the callback. No version comparison happens in this
 * class; it only forwards the parsed reply, and errors are dropped.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.TModelUpdate;
import com.garvitec.android.camera45.mvp.data.TModelUpdateSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class TModelUpdateDataSource implements TModelUpdateSource {
    @Override
    public void getTModelUpdateData(String version, final TModelUpdateCallback tModelUpdateCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // version is stored as is, so a null version becomes a null value under key v.
        params.put("v", version);
        HttpClientProvider.getClient().postObject(AppConstants.TMODEL_UPDATE_URL, params, TModelUpdate.class,
                new HttpClient.Callback<TModelUpdate>() {
                    @Override
                    public void onResponse(TModelUpdate result) {
                        tModelUpdateCallback.getTModelUpdateData(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {

                    }
                });
    }
}
