/*
 * Shows a vertical list of points of interest for one scene category above a scene image that
 * either scrolls by itself or turns with the gyroscope, depending on the device. onCreate reads
 * the category id and title from the Intent, builds the views, picks the image by category and
 * then creates the presenter. Each onResume sets the title, registers the gyroscope listener and
 * asks the presenter for the list using the stored user id and location; the presenter answers
 * through getSceneFlowPoiList. Tapping an item opens ItemDetailActivity with that item's url, and
 * both the back icon and the back key return to MainActivity.
 */
package com.garvitec.android.camera45.activity.scene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.ItemDetailActivity;
import com.garvitec.android.camera45.activity.scene.adapter.PoiListAdapter;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.mvp.SceneFlowPoiPresenter;
import com.garvitec.android.camera45.mvp.data.remote.SceneFlowPoiDataSource;
import com.garvitec.android.camera45.view.AutoScrollHorizontalScrollView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

import java.util.ArrayList;
import java.util.List;

/*
 * 场景流打点页面
 */
public class SceneFlowPoiListActivity extends BaseActivity implements View.OnClickListener,
        PoiListAdapter.OnItemClickListener, SceneFlowPoiPresenter.SceneFlowPoiView {
    private McImageView backImage;
    private McImageView centerLogo;
    private McTextView titleText;
    private RecyclerView poiRecyclerView;
    private PoiListAdapter poiAdapter;
    private LinearLayoutManager layoutManager;
    private SensorManager sensorManager;
    private RoundImageSurfaceView roundImageView;
    private SceneFlowPoiPresenter presenter;
    /**
     * Holds the rows currently shown; the same list instance is handed to the adapter through
     * setData.
     */
    public List<ScenePoiListModel.ScenePoiList> poiList = new ArrayList<>();
    private AutoScrollHorizontalScrollView autoScrollView;
    /**
     * Defaults to 0 when the Intent has no "cid" extra, which matches none of the categories that
     * load a scene image.
     */
    private int categoryId = 0;
    private String title = "";
    /**
     * The three sensor fields keep the most recent event's values[0], values[1] and values[2];
     * only the gyroscope case passes them on to the view.
     */
    private float sensorX;
    private float sensorY;
    private float sensorZ;

    private Bitmap sceneBitmap;
    /**
     * Indexed by category rather than by file name: category 74 uses index 0 (scene2), 73 uses
     * index 1 (scene1) and 75 uses index 2 (scene3).
     */
    private int[] sceneResIds = {R.raw.scene2, R.raw.scene1, R.raw.scene3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_poi_list);
        categoryId = getIntent().getIntExtra("cid", categoryId);
        title = getIntent().getStringExtra("title");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        initViews();
        // The presenter is created after initViews, so the adapter already exists by the time a
        // list result arrives.
        presenter = new SceneFlowPoiPresenter(new SceneFlowPoiDataSource(), this);
        bindClickListeners();
    }

    @Override
    public void getSceneFlowPoiList(ScenePoiListModel scenePoiListModel) {
        Log.i("45camera", "scenePoiListModel=====" + scenePoiListModel.toString());
        // An empty result leaves poiList and the adapter unchanged. Returned rows replace poiList.
        if (scenePoiListModel.getList().size() > 0) {
            poiList.clear();
            poiList.addAll(scenePoiListModel.getList());
            poiAdapter.setData(poiList);
        }
    }

    /*
     * 监听事件
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
    }

    /*
     * 初始化页面控件
     */
    private void initViews() {
        backImage = (McImageView) findViewById(R.id.imgBack);
        // Pads the header by the status bar height so its content sits below the status bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setVisibility(View.GONE);
        titleText = (McTextView) findViewById(R.id.titleText);
        poiRecyclerView = (RecyclerView) findViewById(R.id.poi_list_recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        poiRecyclerView.setLayoutManager(layoutManager);
        // Keeps up to 5 off-screen item views cached so that scrolling back can reuse them without
        // rebinding.
        poiRecyclerView.setItemViewCacheSize(5);
        poiAdapter = new PoiListAdapter(this);
        poiAdapter.setOnItemClickListener(this);
        poiRecyclerView.setAdapter(poiAdapter);
        // Only categories 74, 73 and 75 decode a bitmap. Any other categoryId leaves
        // sceneBitmap null before it is handed to setShowContent or setBitmap.
        if (74 == categoryId) {
            sceneBitmap = BitmapFactory.decodeResource(getResources(), sceneResIds[0]);
        } else if (73 == categoryId) {
            sceneBitmap = BitmapFactory.decodeResource(getResources(), sceneResIds[1]);
        } else if (75 == categoryId) {
            sceneBitmap = BitmapFactory.decodeResource(getResources(), sceneResIds[2]);
        }
        // On the device model this AppUtils check matches, the image goes into the auto-scrolling
        // view; every other device gets the round surface view. Only one of autoScrollView and
        // roundImageView is ever assigned.
        if (AppUtils.isSonyG1109()) {
            autoScrollView = (AutoScrollHorizontalScrollView) findViewById(R.id.scrollView);
            autoScrollView.setShowContent(sceneBitmap);
            autoScrollView.startScroll();
            autoScrollView.setVisibility(View.VISIBLE);
        } else {
            roundImageView = (RoundImageSurfaceView) findViewById(R.id.round_surfaceview);
            roundImageView.setVisibility(View.VISIBLE);
            roundImageView.setBitmap(sceneBitmap);
        }


    }

    /*
     * 恢复时触发传感器监听事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        titleText.setText(title);
        // Registering here and unregistering in onPause means the gyroscope delivers events only
        // while the page is in the foreground, at the UI delay rate.
        sensorManager.registerListener(sensorListener, sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
        // Runs on every resume, so the list is fetched again each time the user comes back to this
        // page, using whatever latitude and longitude are stored at that moment.
        presenter.getSceneFlowPoiList(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this), categoryId);
    }

    /*
     * 暂停时销毁传感器监听事件
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the decoded scene bitmap once the page is destroyed; the null check covers
        // categories that never decoded one.
        if (null != sceneBitmap) {
            sceneBitmap.recycle();
            sceneBitmap = null;
        }
        System.gc();
    }

    /*
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                backToMain();
                break;
        }
    }

    SensorEventListener sensorListener = new SensorEventListener() {

        /**
         * 回调函数，当传感器检测到的数值发生变化时就会被调用 调用频率很高且耗时的操作不要放在该函数内
         *
         * @param event
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The accelerometer and orientation cases only record values, while the gyroscope case
            // also moves the image.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    sensorX = event.values[0];
                    sensorY = event.values[1];
                    sensorZ = event.values[2];
                    break;
                case Sensor.TYPE_ORIENTATION:
                    sensorX = event.values[0];
                    sensorY = event.values[1];
                    sensorZ = event.values[2];
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    sensorX = event.values[0];
                    sensorY = event.values[1];
                    sensorZ = event.values[2];

                    /*
                     * 更新图片转动角度
                     */
                    if (roundImageView != null) {
                        roundImageView.scroll(sensorX, sensorY, sensorZ);
                    }
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i("45camera", "onAccuracyChanged");
        }
    };

    /*
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            // Returning true consumes the back key, so the default back handling does not also run
            // after backToMain has already navigated.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
        // stacking a new copy on top; finish then closes this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*
     * item点击事件
     */
    @Override
    public void onPoiClick(ScenePoiListModel.ScenePoiList iconUrl) {

        Intent intent = new Intent(this, ItemDetailActivity.class);
        intent.putExtra("url", iconUrl.getUrl());
        // Marks the detail page launch as coming from this point-of-interest list.
        intent.putExtra("isFromPoiPage", true);
        startActivity(intent);
    }
}
