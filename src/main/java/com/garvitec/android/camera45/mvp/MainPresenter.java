/*
 * Issues three independent requests through the main source: the story check, the weather update
 * and the kindergarten join check. Each result is forwarded as a raw JSONObject to the view method
 * of the same name. Nothing is parsed here, so the view interprets each JSON payload itself. There
 * is no shared state between the calls, and they may be made in any order.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.mvp.data.MainSource;

import org.json.JSONObject;

public class MainPresenter {
    private MainView mMainView;
    private MainSource mMainSource;

    public MainPresenter(MainSource mainSource,MainView mainView){
        this.mMainView = mainView;
        this.mMainSource = mainSource;
    }

    public void getH5StoryCheck(int userid,String imei,String user){
            // The user id, device identifier and user string are passed straight to the source,
            // and the returned JSON goes to the view untouched.
            this.mMainSource.getH5StoryData(userid, imei, user, new MainSource.H5StoryCheckCallback() {
                @Override
                public void getH5StoryCheck(JSONObject h5Story) {
                    mMainView.getH5StoryCheck(h5Story);
                }
            });
    }

    public void getWeatherUpdate(int id,String imei,String user){
        // The weather result reaches the view as JSON, not as a model, despite the parameter name.
        this.mMainSource.getWeatherUpdateData(id, imei, user, new MainSource.WeatherUpdateCallback() {
            @Override
            public void getWeatherUpdate(JSONObject weatherUpdateModel) {
                mMainView.getWeatherUpdate(weatherUpdateModel);
            }
        });

    }
    public void getJoinKindergartenData(String telephone){
        // Only the telephone string identifies the request, unlike the other two calls, which need
        // an id, imei and user.
        this.mMainSource.getJoinKindergartenData(telephone, new MainSource.JoinKindergartenCallback() {
            @Override
            public void getJoinKindergartenData(JSONObject joinKindergartenCheckResponse) {
                mMainView.getJoinKindergartenData(joinKindergartenCheckResponse);
            }
        });
    }

    /**
     * Every method receives a JSONObject produced by the source, not a parsed model.
     */
    public interface MainView{
        void getH5StoryCheck(JSONObject h5Story);
        void getWeatherUpdate(JSONObject weatherUpdateModel);
        void getJoinKindergartenData(JSONObject joinKindergartenCheckResponse);


    }
}
