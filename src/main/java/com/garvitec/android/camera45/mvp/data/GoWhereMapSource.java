/*
 * Contract for loading a map keyword list and the details of a single point of interest chosen by
 * id.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.model.HttpErrorModel;

/**
 * GoWhereMapSource.java
 * 地图云检索列表关键字接口
 */
public interface GoWhereMapSource {

    void getGoWhereMapListData(GoWhereMapListCallback goWhereMapListCallback);

    /**
     * Here the callback comes before poiId in the argument list.
     */
    void getGoWherePoiData(GoWherePoiCallback goWherePoiCallback, int poiId);

    interface GoWhereMapListCallback {
        void getGoWhereMapList(GoWhereMapList data);

        void getError(HttpErrorModel error);
    }

    /**
     * Unlike GoWhereMapListCallback, this callback has no getError, so a failed detail request has
     * no error channel in this contract.
     */
    interface GoWherePoiCallback {
        void getGoWherePoi(GoWhereMapPoi data);
    }
}
