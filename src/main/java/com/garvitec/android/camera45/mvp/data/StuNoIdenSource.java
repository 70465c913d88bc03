/*
 * Contract for fetching a list that needs an Android Context and is answered with a raw
 * JSONObject.
 */
package com.garvitec.android.camera45.mvp.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * StuNoIdenSource
 * 未鉴定列表接口
 */
public interface StuNoIdenSource {

    /**
     * The Context is passed in on every call rather than held by the source.
     */
    void getStuNoIdenListData(Context context, StuNoIdenListCallback stuNoIdenListCallback);

    interface StuNoIdenListCallback {
        void getStuNoIdenList(JSONObject jsonObject);
    }
}
