/*
 * Loads diary photo records from PhotoDao on an RxJava io thread and delivers them to DiaryView on
 * the Android main thread. The last list is kept so refresh can show it again without a new query.
 * Weather is shown from JSON cached in AppPreferences, parsed with GsonUtils.
 */
package com.garvitec.android.camera45.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DiaryPresenter {

    private DiaryView mDiaryView;

    private Context mContext;

    /**
     * Written in onNext on the main thread and read by refresh; it stays null until start has
     * delivered a result.
     */
    private List<CameraPhotosModel> mCameraPhotosModelList;

    public interface DiaryView {
        void showDiaryList(List<CameraPhotosModel> cameraPhotosModelList);
        void showCurrentWeather(WeatherModel weatherModel);
    }

    public DiaryPresenter(Context context  , DiaryView diaryView) {
        mDiaryView = diaryView;
        mContext = context;
    }

    public void start() {
        // fromCallable runs the query once per start call and emits one list. The io scheduler
        // keeps the database read off the main thread, and observeOn moves delivery back to it so
        // the view can be touched.
        Observable.fromCallable(
                new Callable<List<CameraPhotosModel>>() {
                    @Override
                    public List<CameraPhotosModel> call() {
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        // If this returns null, RxJava 2 turns it into a NullPointerException, so
                        // the flow goes to onError rather than onNext.
                        List<CameraPhotosModel> photoFiles = PhotoDao.getInstance().findVoicePhotos();
                        return photoFiles;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CameraPhotosModel>>() {
                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(List<CameraPhotosModel> photoFileList) {
                        mCameraPhotosModelList = photoFileList;
                        mDiaryView.showDiaryList(mCameraPhotosModelList);
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On any failure, including a null query result, the view is sent null
                        // instead of a list, so showDiaryList must accept null.
                        mDiaryView.showDiaryList(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getWeather(){
        // Does nothing when no weather JSON is cached. Otherwise the stored string is read again
        // and parsed into a WeatherModel for the view.
        if (!TextUtils.isEmpty(AppPreferences.getWeatherData(mContext))) {
            WeatherModel weatherModel = GsonUtils.fromJson(AppPreferences.getWeatherData(mContext)
                    , WeatherModel.class);
            mDiaryView.showCurrentWeather(weatherModel);
        }
    }

    /**
     * Re-sends the cached list without querying again; before the first successful start, that
     * list is null.
     */
    public void refresh(){
        mDiaryView.showDiaryList(mCameraPhotosModelList);
    }

}
