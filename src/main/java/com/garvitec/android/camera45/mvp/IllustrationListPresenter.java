/*
 * Requests an illustration list from the source and passes the asynchronous result to the view. A
 * successful model goes to the view's list method, and an HTTP error model goes to its error
 * method. The presenter keeps no state beyond the two collaborators given at construction.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.mvp.data.IllustrationListSource;

public class IllustrationListPresenter {


    private IllustrationListSource mIllustrationListSource;
    private IllustrationListView mIllustrationListView;

    public IllustrationListPresenter(IllustrationListSource illustrationListSource, IllustrationListView illustrationListView){
        this.mIllustrationListView = illustrationListView;
        this.mIllustrationListSource = illustrationListSource;
    }
    public void getIllustrationList(int telephone){
        // Unlike the other source calls here, the int is passed after the callback. Each source
        // callback is routed to the view method of the same kind.
        this.mIllustrationListSource.getIllustrationListData(new IllustrationListSource.IllustrationListCheckCallback() {
            @Override
            public void getIllustrationList(IllustrationListModel illustrationListModel) {
                mIllustrationListView.getIllustrationList(illustrationListModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mIllustrationListView.getIllustrationListError(httpErrorModel);
            }
        },telephone);
    }
    /**
     * The implementing screen receives either the loaded model or the error model, depending on
     * which source callback runs.
     */
    public interface IllustrationListView {
        void getIllustrationList(IllustrationListModel illustrationListModel);
        void getIllustrationListError(HttpErrorModel httpErrorModel);

    }
}
