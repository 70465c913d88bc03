/*
 * Loads home-screen data from HomeSource, a stage model and a city response, and forwards each to
 * HomeView. Stage request errors go to the view's getError.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.HomeSource;

public class HomeStagePresenter {

    public interface HomeView{
        void getHomeCity(ResponseModel homeCityModel);
        void getHomeStage(HomeStageModel homeStageModel);
        void getError(HttpErrorModel httpErrorModel);
    }

    private HomeSource mHomeSource;

    private HomeView mHomeView;

    public HomeStagePresenter(HomeSource mHomeSource , HomeView mHomeView){
        this.mHomeView = mHomeView;
        this.mHomeSource = mHomeSource;
    }

    /**
     * The stage result and any stage error each go straight to the view; the presenter keeps no
     * copy.
     */
    public void getHomeStage(){
        mHomeSource.getHomeStageData(new HomeSource.HomeStageCheckCallback() {
            @Override
            public void getHomeStage(HomeStageModel homeStageModel) {
                mHomeView.getHomeStage(homeStageModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mHomeView.getError(httpErrorModel);
            }
        });
    }

    /**
     * The city result is passed on as a plain ResponseModel, with no parsing here.
     */
    public void getHomeCity(){
        mHomeSource.getHomeCityData(new HomeSource.HomeCityCheckCallback() {
            @Override
            public void getHomeCity(ResponseModel homeCityModel) {
                mHomeView.getHomeCity(homeCityModel);
            }
        });

    }


}
