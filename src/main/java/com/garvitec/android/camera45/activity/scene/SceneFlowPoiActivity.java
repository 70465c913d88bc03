/*
 * Shows the points of interest of one scene over a panorama that moves with the phone. The
 * presenter's list reaches getSceneFlowPoiList, which gives the POIs to SceneView and downloads
 * the panorama into RoundImageSurfaceView. Gyroscope events scroll the panorama, and
 * CompassManager2 readings turn the scene view. Sensors are registered in onResume and
 * unregistered in onPause, and the compass runs from onStart to onStop. Tapping a POI records a
 * daily check-in and opens its detail page.
 */
package com.garvitec.android.camera45.activity.scene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.ItemDetailActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.SceneFlowDataModel;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.mvp.SceneFlowPoiPresenter;
import com.garvitec.android.camera45.mvp.data.remote.SceneFlowPoiDataSource;
import com.garvitec.android.camera45.sensor.CompassManager2;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SceneView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 地点
 */
public class SceneFlowPoiActivity extends BaseActivity implements View.OnClickListener, CompassManager2.OrientationListener, SceneFlowPoiPresenter.SceneFlowPoiView, SceneView.OnPoiClickListener {
    private McImageView backButton;
    private McTextView titleView;
    private SceneView sceneView;


    /**
     * Taken from the "cid" extra, 0 when absent, and sent to the presenter as the scene to list.
     */
    private int sceneId = 0;
    private String title = "";

    private ScenePoiListModel poiList;


    //陀螺仪数值
    private float sensorX;
    private float sensorY;
    private float sensorZ;

    // 传感器管理器
    private SensorManager sensorManager;

    //图片
    private Bitmap vrBitmap;
    private Bitmap backgroundBitmap;

    private RoundImageSurfaceView roundSurface;

    private SceneFlowPoiPresenter presenter;

    /**
     * Holds the panorama download's subscription, so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // 指南针组件
    private CompassManager2 permissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_flow_poi);

        sceneId = getIntent().getIntExtra("cid", sceneId);
        title = getIntent().getStringExtra("title");

        initViews();
        presenter = new SceneFlowPoiPresenter(new SceneFlowPoiDataSource(), this);
        bindListeners();

        permissionChecker = new CompassManager2(this, this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);

        View headerLay = findViewById(R.id.header);
        int statusBarHight = AppUtils.getStatusBarHeight(this);
        headerLay.setPadding(0, statusBarHight, 0, 0);

        sceneView = (SceneView) findViewById(R.id.scene_view);

        titleView = (McTextView) findViewById(R.id.titleText);
        roundSurface = (RoundImageSurfaceView) findViewById(R.id.round_surfaceview);

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sceneView.setPoiClickListener(this);
    }


    /**
     * Passes each gyroscope reading to the panorama's scroll. Only gyroscope events are handled,
     * so accelerometer events sent to this listener change nothing.
     */
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //获取陀螺仪传感器的数据
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                //获取绕各个坐标轴旋转的角速度
                sensorX = event.values[0];
                sensorY = event.values[1];
                sensorZ = event.values[2];
                if (roundSurface != null) {
                    roundSurface.scroll(sensorX, sensorY, sensorZ);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i("45camera", "onAccuracyChanged");

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors share one listener, so onPause removes them with a single unregister call.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        //为传感器注册监听器
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
        titleView.setText(title);

        // The list is requested on each resume, so coming back from the detail page reloads the
        // POIs and the panorama.
        presenter.getSceneFlowPoiList(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this), sceneId);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!permissionChecker.start()) {
            return;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        //取消监听器
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        permissionChecker.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps a pending download from reaching onNext after destroy. vrBitmap is
        // the same bitmap the panorama view was given.
        disposables.clear();

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (vrBitmap != null) {
            vrBitmap.recycle();
            vrBitmap = null;
        }
        System.gc();
    }

    @Override
    public void getSceneFlowPoiList(ScenePoiListModel model) {
        Log.i("45camera", "=========///response" + model.toString());
        poiList = model;
        sceneView.setListPoi(poiList.getList());

        // The download runs on an IO thread and the result is delivered on the main thread, where
        // the view is touched. A failed download (null) is sent to onError, so it never reaches
        // onNext.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                // Kept in the field so onDestroy can recycle it.
                vrBitmap = BitmapUtils2.downloadBitmap(model.getVr_img());
                // A failed download gives null. tryOnError drops it once onDestroy has disposed
                // the subscription, where onNext(null) would raise an undeliverable error.
                if (vrBitmap == null) {
                    emitter.tryOnError(new NullPointerException("vr_img download failed"));
                    return;
                }
                emitter.onNext(vrBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {


            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                Log.i("45camera", "===========bitmap" + bitmap);
                // Layout and surface creation set off by showing the view run after this callback
                // returns, so by then setBitmap has stored the bitmap they read.
                roundSurface.setVisibility(View.VISIBLE);
                roundSurface.setBitmap(bitmap);
            }

            // A failed download ends here and is dropped, so the panorama is not shown.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    public void onFallbackStart() {
        sceneView.setUseScroller(false);
    }

    @Override
    public void onSensorsUnavailable() {

    }

    @Override
    public void onAlignmentChanged(boolean aligned) {
    }

    @Override
    public void onOrientationChanged(double azimuth, double degree) {
        if (sceneView != null) {
            sceneView.updateAzimuth(azimuth, degree);
        }
    }

    /**
     * Records the check-in before opening the detail page, which gets the POI's URL and the
     * isFromPoiPage flag.
     */
    @Override
    public void onPoiClick(final ScenePoiListModel.ScenePoiList poi) {

        //保存
        saveSceneFlowRecord(poi.getId());

        Intent intent = new Intent(SceneFlowPoiActivity.this, ItemDetailActivity.class);
        intent.putExtra("url", poi.getUrl());
        intent.putExtra("isFromPoiPage", true);
        startActivity(intent);

    }

    //保存打点签到
    private void saveSceneFlowRecord(int sceneId) {
        if (PhotoDao.getInstance().findSceneFlows(DateUtil.currentDateCompact(), sceneId).size() == 0) {
            SceneFlowDataModel model = new SceneFlowDataModel();
            model.setStatus(0);
            model.setRemark("");
            model.setDate(DateUtil.currentDateCompact());
            model.setCameraDate(System.currentTimeMillis());
            model.setUID(AppPreferences.getUserID(context));
            model.setSceneID(sceneId);
            model.save();
        }
    }

}
