/*
 * Contract for the two home-screen requests, a city list and a stage list, each answered through
 * its own callback.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.HttpErrorModel;

/**
 * HomeSource
 * 首页 camera45 省市两级
 */
public interface HomeSource {

    void getHomeCityData(HomeCityCheckCallback homeCityCheckCallback);

    void getHomeStageData(HomeStageCheckCallback homeStageCheckCallback);

    /**
     * Delivers a generic ResponseModel and has no error method, whereas HomeStageCheckCallback
     * declares getError.
     */
    interface HomeCityCheckCallback {
        void getHomeCity(ResponseModel homeCityModel);
    }

    interface HomeStageCheckCallback {
        void getHomeStage(HomeStageModel homeStageModel);

        void getError(HttpErrorModel error);
    }
}
