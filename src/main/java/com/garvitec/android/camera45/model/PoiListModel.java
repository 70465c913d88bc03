package com.garvitec.android.camera45.model;

import java.util.List;

/**
 * One page of POIs near a position.
 */
public class PoiListModel extends ResponseModel {

    private List<AugmentedPOI> list;

    public List<AugmentedPOI> getList() {
        return list;
    }
}
