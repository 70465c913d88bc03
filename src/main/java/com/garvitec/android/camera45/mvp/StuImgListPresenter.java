/*
 * Loads two kinds of locally stored records, student and illustration, and fetches a student
 * category list through the source. The two start methods query PhotoDao on the RxJava io
 * scheduler and deliver on the Android main thread. Each caches the list in a field just before
 * showing it, and on failure shows null instead. The category request goes through the source and
 * forwards its model to the view.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.mvp.data.StuImgListSource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class StuImgListPresenter {
    private StuImgView mStuImgView;
    /**
     * This is the last student list delivered by start(), and it stays null until the first
     * success.
     */
    private List<StuIdenDataModel> mstuPhotosModelList;
    /**
     * This is the last illustration list delivered by start(boolean).
     */
    private List<IllustrationIdenDataModel> mIllustrationIdenModelList;
    private StuImgListSource mStuImgListSource;

    /**
     * This constructor leaves the source null, so only the two start methods can be used.
     * showStuCatsList needs the two-argument constructor.
     */
    public StuImgListPresenter(StuImgView stuImgView) {
        this.mStuImgView = stuImgView;
    }
    public StuImgListPresenter(StuImgListSource stuImgListSource,StuImgView stuImgView){
        this.mStuImgView = stuImgView;
        this.mStuImgListSource = stuImgListSource;
    }


    public void start() {
        // The query runs on Schedulers.io(), and observeOn moves delivery to the main thread, so
        // the view is updated on the UI thread.
        Observable.fromCallable(new Callable<List<StuIdenDataModel>>() {
            @Override
            public List<StuIdenDataModel> call() {
                // In RxJava 2, fromCallable turns a null return into an error, so a null from the
                // DAO ends in onError.
                return PhotoDao.getInstance().findStuIdens();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<StuIdenDataModel>>() {
            // The Disposable is not kept, so this query cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<StuIdenDataModel> stuIdenDataModels) {
                // The field is set first, so it matches what the view was just given.
                mstuPhotosModelList = stuIdenDataModels;
                mStuImgView.showStuList(mstuPhotosModelList);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The view must accept null as the failure signal.
                mStuImgView.showStuList(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The boolean is never read, so either value loads illustration records.
     */
    public void start(boolean isIllustration) {
        Observable.fromCallable(new Callable<List<IllustrationIdenDataModel>>() {
            @Override
            public List<IllustrationIdenDataModel> call() {
                return PhotoDao.getInstance().findIllustrationIdens();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<IllustrationIdenDataModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<IllustrationIdenDataModel> illustrationIdenDataModels) {
                mIllustrationIdenModelList = illustrationIdenDataModels;
                mStuImgView.showIllList(mIllustrationIdenModelList);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // As with the student list, failure is reported by passing null.
                mStuImgView.showIllList(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showStuCatsList(int userid,String imei,String user) {
        // This uses the source, so it fails if the single-argument constructor was used.
        this.mStuImgListSource.getStuListData(userid, imei, user, new StuImgListSource.StuListCallback() {
            @Override
            public void getStuList(StuDataListModel stuDataListModel) {
                mStuImgView.showStuCatsList(stuDataListModel);
            }
        });
    }

    /**
     * The two local list methods may receive null after a failed query.
     */
    public interface StuImgView {
        void showStuCatsList(StuDataListModel stuDataListModel);
        void showStuList(List<StuIdenDataModel> stuPhotosModelList);
        void showIllList(List<IllustrationIdenDataModel> illustrationIdenDataModelList);

    }

}
