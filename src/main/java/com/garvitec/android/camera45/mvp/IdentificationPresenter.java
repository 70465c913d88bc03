/*
 * Sends one image file, with a user id and a description, to IdentificationSource for one of two
 * requests. One returns a list result; the other returns an original result and also takes
 * keywords. Both results reach IdentificationView as raw strings.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.IdentificationSource;

import java.io.File;

public class IdentificationPresenter {

    public interface IdentificationView{
        void getStuIdentificationList(String identificationListModel);
        void getStuOriginalIdentification(String identificationOriginalModel);
        void getStuIdentificationError(HttpErrorModel httpErrorModel);
    }

    private IdentificationView mIdentificationView;

    private IdentificationSource mIdentificationSource;

    public IdentificationPresenter(IdentificationSource mIdentificationSource,IdentificationView mIdentificationView){
        this.mIdentificationSource = mIdentificationSource;
        this.mIdentificationView = mIdentificationView;
    }

    /**
     * uid, description and file are passed through unchanged; the reply string or an
     * HttpErrorModel goes to the view.
     */
    public void getStuIdentificationList(int uid , String des , File files){
        mIdentificationSource.getStuIdentificationListData(uid, des, files, new IdentificationSource.StuIdentificationListCallback() {
            @Override
            public void getStuIdentificationList(String identificationListModel) {
                mIdentificationView.getStuIdentificationList(identificationListModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mIdentificationView.getStuIdentificationError(httpErrorModel);
            }
        });
    }

    /**
     * Same as the list request, but keywords are passed as well, and the result goes to
     * getStuOriginalIdentification.
     */
    public void getStuOriginalIdentification(int uid , String des ,String keywords, File files){
        mIdentificationSource.getStuIdentificationOriginalData(uid, des,keywords, files,
                new IdentificationSource.StuIdentificationOriginalCallback() {
            @Override
            public void getStuIdentificationOriginal(String identificationOriginalModel) {
                mIdentificationView.getStuOriginalIdentification(identificationOriginalModel);
            }
        });
    }

}
