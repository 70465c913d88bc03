/*
 * Loads student photo records for a StuView by two separate routes. start() reads them from the
 * local PhotoDao on an RxJava io thread and delivers them on the Android main thread.
 * showStuCatsList() asks the StuListSource instead and forwards its callback result unchanged.
 * Both routes end in a StuView method, so the view given to the constructor must be ready before
 * either is called.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.mvp.data.StuListSource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * StuListPresenter
 * 照片列表Presenter
 */
public class StuListPresenter {

    private StuView mStuView;

    private StuListSource mStuListSource;

    /**
     * Holds the list from the most recent successful start(); it stays null until then.
     */
    private List<StuPhotosDataModel> mstuPhotosModelList;

    public StuListPresenter(StuListSource stuListSource, StuView stuView) {
        mStuView = stuView;
        mStuListSource = stuListSource;
    }

    public void start() {
        // fromCallable defers the database read until subscription. subscribeOn(io) keeps the read
        // off the UI thread, and observeOn(mainThread) makes the view callbacks run on the UI
        // thread.
        Observable.fromCallable(new Callable<List<StuPhotosDataModel>>() {
            @Override
            public List<StuPhotosDataModel> call() {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

                return PhotoDao.getInstance().findStuPhotos();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StuPhotosDataModel>>() {
                    // The Disposable is not stored, so nothing here can cancel a load once it has
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<StuPhotosDataModel> value) {
                        // Caches the delivered list in the field before handing the same reference
                        // to the view.
                        mstuPhotosModelList = value;
                        mStuView.showStuList(mstuPhotosModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The view receives null on failure. In RxJava 2 a null returned by the
                        // callable also arrives here as an error, so showStuList must treat null
                        // as the failure case.
                        mStuView.showStuList(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void showStuCatsList(int classId, String beginDate, String endDate) {
        // The arguments go in by position: classId fills the source's userId, beginDate its
        // source, and endDate its area.
        mStuListSource.getStuListData(classId, beginDate, endDate, new StuListSource.StuListCallback() {
            @Override
            public void getStuList(StuDataListModel stuDataListModel) {
                mStuView.showStuCatsList(stuDataListModel);
            }
        });
    }

    public interface StuView {
        void showStuList(List<StuPhotosDataModel> stuPhotosModel);

        void showStuCatsList(StuDataListModel stuDataListModel);
    }
}
