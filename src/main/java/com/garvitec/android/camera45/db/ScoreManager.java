/*
 * Queries LitePal-stored score records for the user whose id is in preferences. The id is read on
 * every call, so a change of user applies to the next query.
 */
package com.garvitec.android.camera45.db;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.model.ScoreDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Score records (ScoreDataModel) of the stored user.
 */
public class ScoreManager {
    private static final ScoreManager instance = new ScoreManager();

    public static ScoreManager getInstance() {
        return instance;
    }

    /** The user's records of recordId on date. */
    public List<ScoreDataModel> getRecords(String date, int recordId) {
        // All three filters are bound as text: recordId and the user id are turned into strings,
        // and date must match the stored Date text exactly.
        return DataSupport.where("UID = ? and Date = ? and RecordId = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), date, String.valueOf(recordId))
                .find(ScoreDataModel.class);
    }
}
