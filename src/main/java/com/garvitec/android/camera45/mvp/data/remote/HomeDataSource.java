/*
 * Fetches the data for the home screen: the stage information and the list of city section links.
 * Each method issues one GET through the shared client with no parameter map. The parsed model is
 * passed to the callback given by the caller.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.HomeSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

public class HomeDataSource implements HomeSource {
    @Override
    public void getHomeStageData(final HomeStageCheckCallback homeStageCheckCallback) {
        // A null parameter map means the request carries no fields of its own. The reply is parsed
        // into HomeStageModel, and failures go to getError.
        HttpClientProvider.getClient().getObject(AppConstants.HOME_STAGE_URL, null, HomeStageModel.class, new HttpClient.Callback<HomeStageModel>() {
            @Override
            public void onResponse(HomeStageModel res) {
                homeStageCheckCallback.getHomeStage(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                homeStageCheckCallback.getError(err);
            }
        });
    }

    @Override
    public void getHomeCityData(final HomeCityCheckCallback homeCityCheckCallback) {
        // timestamp parameter keeps the response from being cached
        long t = System.currentTimeMillis();
        // The query string is built by hand because params is null. For example, t = 123456 makes
        // the URL end in ?r=123456. The reply is parsed into ResponseModel.
        HttpClientProvider.getClient().getObject(AppConstants.HOME_SECTION_LINK_LIST_URL + "?r=" + t, null, ResponseModel.class, new HttpClient.Callback<ResponseModel>() {
            @Override
            public void onResponse(ResponseModel res) {
                homeCityCheckCallback.getHomeCity(res);
            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }
}
