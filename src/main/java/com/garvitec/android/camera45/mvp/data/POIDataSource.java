/*
 * Contract for three point-of-interest lookups: places near a location, details of one place by
 * id, and nearby friends for a school. Each callback pairs a success method with a not-available
 * method that carries an error string.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiFriend;

public interface POIDataSource {
    /**
     * The coordinates are doubles, and the results come back as an AugmentedPOI array.
     */
    void getPOIs(double latitude, double longitude, int limit, GetPOIsCallback callback);

    interface GetPOIsCallback {
        void onGetPOIs(AugmentedPOI[] annotations);

        void onPOINotAvailable(String error);
    }

    void getPOIDetail(int poiId, GetPOIDetailCallback callback);

    interface GetPOIDetailCallback {
        void onGetPOIDetail(POIDetail poiDetail);

        void onPOIDetailNotAvailable(String error);
    }

    /**
     * schoolId is passed with the coordinates, and the friends come back as a PoiFriend array.
     */
    void getNearbyFriendList(int schoolId, double latitude, double longitude, GetNearbyFriendListCallback callback);

    interface GetNearbyFriendListCallback {
        void onGetNearbyFriendList(PoiFriend[] poiFriends);

        void onNearbyFriendListNotAvaiable(String error);
    }
}
