/*
 * Contract for two location lists: a token-based paged POI list returned as a PoiListModel, and a
 * friend POI list returned as a raw JSONObject.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.PoiListModel;

import org.json.JSONObject;

/**
 * POIListSource.java
 * POI地理位置列表接口
 */
public interface POIListSource {

    /**
     * pageSize and pageNum select the slice within the startDate to endDate range.
     */
    void getPOIListData(String token, int pageSize, String startDate, String endDate, int pageNum,
                        POIListCallback poiListCallback);

    /**
     * This call takes an int id instead of a token and has no pageSize; only pageNum is passed.
     */
    void getPOIFriendListData(int id, String startDate, String endDate, int pageNum,
                              POIFriendListCallback poiFriendListCallback);

    interface POIListCallback {

        void getPOIList(PoiListModel poiListModel);
    }

    interface POIFriendListCallback {

        void getPOIFriendList(JSONObject info);
    }
}
