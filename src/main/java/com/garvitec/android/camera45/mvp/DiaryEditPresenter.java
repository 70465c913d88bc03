/*
 * Forwards three diary calls to DiarySource and hands each result to DiaryEditView: adding a diary
 * with text, location, visibility, keywords and files; deleting by id; and updating visibility
 * status. The add reply reaches the view as a raw string, while delete and status replies arrive
 * as JSONObjects. Add and status failures are passed on as HttpErrorModel to the view's matching
 * error methods.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiarySource;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DiaryEditPresenter {

    public interface DiaryEditView{
        void getDiaryServerAdd(String dairyAddModel);
        void getDiaryServerAddError(HttpErrorModel httpErrorModel);
        void getDiaryServerDelete(JSONObject diaryDeleteModel);
        void getDiaryStatusUpdate(JSONObject diaryStatusUpdateModel);
        void getDiaryStatusUpdateError(HttpErrorModel httpErrorModel);
    }

    private DiarySource mDiarySource;

    private DiaryEditView mDiaryEditView;

    public DiaryEditPresenter(DiarySource mDiarySource ,DiaryEditView mDiaryEditView){
        this.mDiarySource = mDiarySource;
        this.mDiaryEditView = mDiaryEditView;
    }

    /**
     * Every argument, including the keyword and file lists, is passed to the source unchanged and
     * in the same order. Visibility is an int here but a String in getDiaryStatusUpdate, so
     * callers must supply the matching type for each.
     */
    public void getDiaryServerAdd(int uid , String title , String des ,
                                  String lat , String lon , int vis , List<String> key,List<File> files){
        mDiarySource.getDiaryAddData(uid, title, des, lat, lon, vis, key,files, new DiarySource.DiaryAddCallback() {
            @Override
            public void getDiaryAdd(String dairyAddModel) {
                // The reply is passed on as an unparsed string, so the view does its own parsing.
                mDiaryEditView.getDiaryServerAdd(dairyAddModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mDiaryEditView.getDiaryServerAddError(httpErrorModel);
            }
        });
    }

    /**
     * uid and did go to the source as given; the reply reaches the view as a JSONObject.
     */
    public void getDiaryServerDelete(int uid , int did){
        mDiarySource.getDiaryDeleteData(uid, did, new DiarySource.DiaryDeleteCallback() {
            @Override
            public void getDiaryDelete(JSONObject diaryDeleteModel) {
                mDiaryEditView.getDiaryServerDelete(diaryDeleteModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
            }
        });
    }

    /**
     * uid, pid and the visibility text are passed through unchanged; the reply or error goes to
     * the view's status methods.
     */
    public void getDiaryStatusUpdate(int uid , int pid , String vis){
        mDiarySource.getDiaryStatusUpdate(uid, pid, vis, new DiarySource.DiaryStatusUpdateCallback() {
            @Override
            public void getDiaryStatusUpdate(JSONObject diaryStatusUpdateModel) {
                mDiaryEditView.getDiaryStatusUpdate(diaryStatusUpdateModel);
            }

            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mDiaryEditView.getDiaryStatusUpdateError(httpErrorModel);
            }
        });
    }

}
