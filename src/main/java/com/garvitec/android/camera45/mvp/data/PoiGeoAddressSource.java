/*
 * Contract for resolving a coordinate pair into a PoiGeoAddressModel for a user, with getError for
 * failures.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.PoiGeoAddressModel;

public interface PoiGeoAddressSource {

    /**
     * lat and lng are Strings here, not the doubles used by POIDataSource.
     */
    void getPoiGeoAddressData(int userId, String lat, String lng, PoiGeoAddressCallback callback);

    interface PoiGeoAddressCallback {

        void getPoiGeoAddress(PoiGeoAddressModel poiGeoAddressModel);

        void getError(HttpErrorModel error);
    }
}
