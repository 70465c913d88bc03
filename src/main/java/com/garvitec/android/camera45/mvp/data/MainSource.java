/*
 * Contract for three home-page requests: joining a kindergarten, updating the weather for photos,
 * and building an H5 story. Each is answered with a raw JSONObject.
 */
package com.garvitec.android.camera45.mvp.data;

import org.json.JSONObject;

/**
 * MainSource
 * 首页接口
 */
public interface MainSource {

    void getJoinKindergartenData(String token, JoinKindergartenCallback joinKindergartenCallback);

    /**
     * Here the parameter named token is an int, unlike the String token in
     * getJoinKindergartenData, and the photo ids travel as one string.
     */
    void getWeatherUpdateData(int token, String photoIds, String latlng, WeatherUpdateCallback weatherUpdateCallback);

    /**
     * Takes the same int token and photoIds string as the weather update, plus a title.
     */
    void getH5StoryData(int token, String photoIds, String title, H5StoryCheckCallback h5StoryCheckCallback);

    interface JoinKindergartenCallback {

        void getJoinKindergartenData(JSONObject joinKindergartenModel);
    }

    interface WeatherUpdateCallback {

        void getWeatherUpdate(JSONObject weatherUpdateModel);
    }

    interface H5StoryCheckCallback {
        void getH5StoryCheck(JSONObject h5StoryCheckModel);
    }
}
