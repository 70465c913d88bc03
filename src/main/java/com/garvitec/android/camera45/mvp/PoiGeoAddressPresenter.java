/*
 * Asks the geo-address source for one address record by geo id, device identifier and user. It
 * forwards either the address model or an HTTP error model to the matching view method. The
 * presenter holds only its two collaborators.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.PoiGeoAddressModel;
import com.garvitec.android.camera45.mvp.data.PoiGeoAddressSource;

public class PoiGeoAddressPresenter {

    private PoiGeoAddressSource mPoiGeoAddressSource;
    private PoiGeoAddressEditView mPoiGeoAddressEditView;

    public PoiGeoAddressPresenter(PoiGeoAddressSource geoAddressSource,PoiGeoAddressEditView geoAddressEditView){
        this.mPoiGeoAddressSource = geoAddressSource;
        this.mPoiGeoAddressEditView = geoAddressEditView;
    }
    public void getPoiGeoAddress(int geoid,String imei,String user){
        // Each source callback maps one-to-one onto a view method, so the view sees a success or
        // an error, depending on which callback the source invokes.
        this.mPoiGeoAddressSource.getPoiGeoAddressData(geoid, imei, user, new PoiGeoAddressSource.PoiGeoAddressCallback() {
            @Override
            public void getPoiGeoAddress(PoiGeoAddressModel poiGeoAddressModel) {
                mPoiGeoAddressEditView.getPoiGeoAddress(poiGeoAddressModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mPoiGeoAddressEditView.getPoiGeoAddressError(httpErrorModel);
            }
        });
    }
    /**
     * Implemented by the address edit screen, whose two methods report the outcome of
     * getPoiGeoAddress.
     */
    public interface PoiGeoAddressEditView {
        void getPoiGeoAddress(PoiGeoAddressModel poiGeoAddressModel);
        void getPoiGeoAddressError(HttpErrorModel httpErrorModel);
    }
}
