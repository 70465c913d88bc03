/*
 * Posts a user's position and six float scores to the rank endpoint, then passes the raw
 * JSONObject reply to the caller's callback. Every argument is converted to a string parameter
 * first. Nothing is done on error, so the callback is reached only on success.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.ScoreRankSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScoreRankDataSource implements ScoreRankSource {
    @Override
    public void getScoreRankData(int uid, String lat, String lon, float scoreboard, float score0, float score1,
                                 float score2, float score3, float score4, final ScoreRankCallback scoreRankCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + uid);
        // Concatenating a String with "" turns a null lat or lon into the text "null" rather than
        // leaving a null map value.
        params.put("lat", "" + lat);
        params.put("lon", "" + lon);
        // Floats use Java's string form, so 85f is sent as "85.0" and 0.5f as "0.5".
        params.put("scoreboard", "" + scoreboard);
        params.put("score0", "" + score0);
        params.put("score1", "" + score1);
        params.put("score2", "" + score2);
        params.put("score3", "" + score3);
        params.put("score4", "" + score4);

        HttpClientProvider.getClient().postJson(AppConstants.KID_RANK_URL, params,
                new HttpClient.Callback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // The JSON is passed on unparsed; reading its fields is left to the
                        // callback.
                        scoreRankCallback.getScoreRank(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {

                    }
                });
    }
}
