/*
 * Contract for uploading an image File for identification. One call is a list query by category;
 * the other targets an existing photo by photoId. Replies arrive as raw strings.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.HttpErrorModel;

import java.io.File;

/**
 * IdentificationSource
 * 鉴定接口
 */
public interface IdentificationSource {

    /**
     * catId is a String here, while IllustrationListSource takes it as an int.
     */
    void getStuIdentificationListData(int userId, String catId,File image,
                                      StuIdentificationListCallback stuIdentificationListCallback);

    void getStuIdentificationOriginalData(int userId, String catId, String photoId,File image,
                                          StuIdentificationOriginalCallback stuIdentificationOriginalCallback);

    interface StuIdentificationListCallback {
        void getStuIdentificationList(String result);

        void getError(HttpErrorModel error);
    }

    /**
     * This callback has no error method, unlike StuIdentificationListCallback.
     */
    interface StuIdentificationOriginalCallback {
        void getStuIdentificationOriginal(String result);
    }
}
