/*
 * Contract for submitting image quality scores for a user and getting the reply as a raw
 * JSONObject.
 */
package com.garvitec.android.camera45.mvp.data;

import org.json.JSONObject;

/**
 * ScoreRankSource
 * 成绩等级提交接口
 */
public interface ScoreRankSource {

    /**
     * The six float scores are positional (colour, brightness, saturation, sharpness, optimize,
     * focus), so callers must keep this order.
     */
    void getScoreRankData(int userId, String source, String area, float colour, float brightness,
                          float saturation, float sharpness, float optimize, float focus, ScoreRankCallback
                                  scoreRankCallback);

    interface ScoreRankCallback {
        void getScoreRank(JSONObject scoreRankModel);

    }
}
