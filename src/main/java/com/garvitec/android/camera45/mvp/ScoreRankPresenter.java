/*
 * Sends a user's six scores to the rank source and forwards the JSON response to the view, without
 * interpreting it.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.mvp.data.ScoreRankSource;

import org.json.JSONObject;

public class ScoreRankPresenter {

    private ScoreRankSource mScoreRankSource;
    private ScoreRankView mScoreRankView;

    public ScoreRankPresenter(ScoreRankSource scoreRankSource,ScoreRankView scoreRankView){
        this.mScoreRankView = scoreRankView;
        this.mScoreRankSource = scoreRankSource;
    }
    public void getScoreRank(int userid,String imei,String user,float score1,float score2,float score3,float score4,float score5,float score6){
        // The six floats are passed in their parameter order, so callers must keep score1 through
        // score6 aligned with what the source expects.
        this.mScoreRankSource.getScoreRankData(userid, imei, user, score1, score2, score3, score4, score5, score6, new ScoreRankSource.ScoreRankCallback() {
            @Override
            public void getScoreRank(JSONObject jsonObject) {
                mScoreRankView.getScoreRank(jsonObject);
            }
        });
    }

    /**
     * The view gets raw JSON and has to parse the rank itself.
     */
    public interface ScoreRankView {
        void getScoreRank(JSONObject scoreRankModel);
    }
}
