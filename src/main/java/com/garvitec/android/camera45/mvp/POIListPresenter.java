/*
 * Fetches a bounded POI list for a user and time range, and separately fetches the friend list for
 * one POI. Each result goes to its own view method, unchanged. No state is kept between the two
 * requests.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.PoiListModel;
import com.garvitec.android.camera45.mvp.data.POIListSource;

import org.json.JSONObject;

public class POIListPresenter {

    private POIListSource mPOIListSource;
    private POIListView mPOIListView;

    /**
     * Parameter names repeat the field names; the assignments use this to tell them apart.
     */
    public POIListPresenter(POIListSource mPOIListSource, POIListView mPOIListView){
        this.mPOIListSource = mPOIListSource;
        this.mPOIListView = mPOIListView;
    }
    /**
     * 获取pois详情
     */
    public void getPOIList(String user,int userid,String start,String end,int maxrow) {
        // The start and end strings and the maxrow limit go to the source as given; the resulting
        // model is used to draw markers.
        mPOIListSource.getPOIListData(user, userid, start, end, maxrow, new POIListSource.POIListCallback() {
            @Override
            public void getPOIList(PoiListModel poiListModel) {
                 mPOIListView.showPOIMarkers(poiListModel);
            }
        });
    }

    /**
     * The friend list arrives as raw JSON, and the view must parse it.
     */
    public void getPOIFriendList(int userid,String imei,String user,int poiid){
        this.mPOIListSource.getPOIFriendListData(userid, imei, user, poiid, new POIListSource.POIFriendListCallback() {
            @Override
            public void getPOIFriendList(JSONObject jsonObject) {
                mPOIListView.showPoiFriendList(jsonObject);
            }
        });
    }

    /**
     * Each method matches one request above. Neither has an error path.
     */
    public interface POIListView {
        void showPOIMarkers(PoiListModel poiListModel);
        void showPoiFriendList(JSONObject poiFriendListModel);
    }
}
