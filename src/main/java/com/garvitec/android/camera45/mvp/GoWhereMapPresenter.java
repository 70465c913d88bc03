/*
 * Requests map data through GoWhereMapSource: the full list of map entries, and the points of
 * interest for a single pid. Each result is handed to GoWhereMapView. A failed list request goes
 * to the view's getError.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.GoWhereMapSource;

public class GoWhereMapPresenter {

    public interface GoWhereMapView{
        void getGoWhereMapList(GoWhereMapList goWhereMapList);
        void getMapPoi(GoWhereMapPoi goWhereMapPoi);
        void getError(HttpErrorModel httpErrorModel);
    }

    private GoWhereMapSource mGoWhereMapSource;

    private GoWhereMapView mGoWhereMapView;

    public GoWhereMapPresenter(GoWhereMapSource mGoWhereMapSource , GoWhereMapView mGoWhereMapView){
        this.mGoWhereMapView = mGoWhereMapView;
        this.mGoWhereMapSource = mGoWhereMapSource;
    }

    /**
     * The list reply and any list error are forwarded unchanged to the matching view methods.
     */
    public void getMapList(){
        mGoWhereMapSource.getGoWhereMapListData(new GoWhereMapSource.GoWhereMapListCallback() {
            @Override
            public void getGoWhereMapList(GoWhereMapList goWhereMapList) {
                mGoWhereMapView.getGoWhereMapList(goWhereMapList);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mGoWhereMapView.getError(httpErrorModel);
            }
        });
    }

    /**
     * The source takes the callback first and pid second, the reverse of this method's
     * single-argument form.
     */
    public void getMapPoi(int pid){
        mGoWhereMapSource.getGoWherePoiData(new GoWhereMapSource.GoWherePoiCallback() {
            @Override
            public void getGoWherePoi(GoWhereMapPoi goWherePoi) {
                mGoWhereMapView.getMapPoi(goWherePoi);
            }
        }, pid);
    }
}
