/*
 * Contract for fetching the illustration list of one category, answered with an
 * IllustrationListModel or an HttpErrorModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IllustrationListModel;

public interface IllustrationListSource {

    /**
     * Here the callback comes before catId.
     */
    void getIllustrationListData(IllustrationListCheckCallback illustrationListCheckCallback, int catId);

    interface IllustrationListCheckCallback {
        void getIllustrationList(IllustrationListModel illustrationListModel);

        void getError(HttpErrorModel error);
    }
}
