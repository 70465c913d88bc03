/*
 * Contract for adding, deleting and changing the status of diary entries. Each operation has its
 * own callback that pairs a success method with getError(HttpErrorModel).
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.HttpErrorModel;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * DiarySource.java
 * 宝贝日记
 */
public interface DiarySource {

    /**
     * Photos are passed as a list of String and audio clips as a list of File, together with the
     * text fields and an int locationType.
     */
    void getDiaryAddData(int userId, String content, String weather, String mood, String description,
                         int locationType, List<String> photoList, List<File> audios, DiaryAddCallback callback);

    void getDiaryDeleteData(int userId, int id, DiaryDeleteCallback callback);

    /**
     * Besides the entry id, a status change also carries priKey.
     */
    void getDiaryStatusUpdate(int userId, int id, String priKey, DiaryStatusUpdateCallback callback);

    interface DiaryAddCallback {

        /**
         * The add result is a plain String, while the delete and status replies are JSONObjects.
         */
        void getDiaryAdd(String info);

        void getError(HttpErrorModel error);
    }

    interface DiaryDeleteCallback {

        void getDiaryDelete(JSONObject info);

        void getError(HttpErrorModel error);
    }

    interface DiaryStatusUpdateCallback {

        void getDiaryStatusUpdate(JSONObject info);

        void getError(HttpErrorModel error);
    }
}
