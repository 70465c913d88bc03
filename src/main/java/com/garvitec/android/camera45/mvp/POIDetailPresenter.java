/*
 * Loads one POI's details and the list of nearby friends, each through the shared POI data source.
 * Successful results are shown on the view. Each failure callback receives an error string but
 * does nothing with it, so the view is called only on success.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiFriend;
import com.garvitec.android.camera45.mvp.data.POIDataSource;

public class POIDetailPresenter {

    private POIDataSource mDataSource;

    private POIDetailView mDetailView;

    /**
     * The view comes first in this constructor's arguments, the reverse of most presenters in this
     * package.
     */
    public POIDetailPresenter(POIDetailView detailView, POIDataSource dataSource) {
        this.mDataSource = dataSource;
        this.mDetailView = detailView;
    }

    /**
     * 获取POI详情
     * @param poiId
     */
    public void getPOIDetail(int poiId) {
        // On success the detail object is passed to showDetail as received.
        mDataSource.getPOIDetail(poiId, new POIDataSource.GetPOIDetailCallback() {
            @Override
            public void onGetPOIDetail(POIDetail detail) {
                mDetailView.showDetail(detail);
            }

            // The error text is dropped, and the view receives no call.
            @Override
            public void onPOIDetailNotAvailable(String err) {

            }
        });
    }

    /**
     * 获取附近好友的列表
     * @param uid
     * @param lat
     * @param lon
     */
    public void getNearbyFriendsList(int uid, double lat, double lon) {
        // Latitude and longitude are forwarded with the user id, and the friend array goes to
        // showFriends unchanged.
        mDataSource.getNearbyFriendList(uid, lat, lon, new POIDataSource.GetNearbyFriendListCallback() {
            @Override
            public void onGetNearbyFriendList(PoiFriend[] nearbyFriendsList) {
                mDetailView.showFriends(nearbyFriendsList);
            }

            // As with the detail request, a failure leaves the view without any call.
            @Override
            public void onNearbyFriendListNotAvaiable(String err) {

            }
        });
    }

    /**
     * Implemented by the detail screen; the two methods are driven by separate requests and may
     * arrive in either order.
     */
    public interface POIDetailView {
        /**
         * 显示POI详情
         * @param detail
         */
        void showDetail(POIDetail detail);

        /**
         * 显示附近好友列表
         * @param nearbyFriendsList
         */
        void showFriends(PoiFriend[] nearbyFriendsList);
    }
}
