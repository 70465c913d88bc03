/*
 * Shows a live camera preview with point-of-interest markers drawn over it, and opens a POI's
 * video or its detail page when a marker is tapped. onResume starts the camera and builds a
 * POIPresenter, a LocationTracker and a CompassManager2. Location fixes go to the presenter, which
 * hands POIs back through showPOIMarkers, while orientation readings turn the MarkerView. onPause
 * stops both sensors and the camera, and previewRunning keeps startCamera and stopCamera paired.
 * When the sensors are unavailable, the activity records that the compass is unsupported and
 * replaces itself with the plain POI list.
 */
package com.garvitec.android.camera45.activity.gowhere;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.sensor.CompassManager2;
import com.garvitec.android.camera45.sensor.LocationTracker;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.GoWhereAttracDataModel;
import com.garvitec.android.camera45.mvp.POIPresenter;
import com.garvitec.android.camera45.mvp.data.remote.NetworkPOIDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.GeoLogUtil;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.view.CustomVideoView;
import com.garvitec.android.camera45.view.MarkerView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.preview.PreviewView;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

import java.util.List;

/**
 * Receives events from {@link CompassManager2}, displays the compass bearing in
 * degrees.
 */
public class GoWhereARActivity extends BaseActivity implements
        LocationListener, View.OnClickListener, CompassManager2.OrientationListener, POIPresenter.POIView, MarkerView.PoiClickListener {

    /**
     * This field holds the CompassManager2, which reports orientation and sensor readiness.
     */
    private CompassManager2 locationHelper;
    /**
     * LocationTracker whose fixes arrive in onLocationChanged. It is rebuilt on every onResume and
     * stopped in onPause.
     */
    private LocationTracker compassHelper;
    /**
     * True while this activity has the camera preview started. onPoiClick and openPoiList clear it
     * when they stop the camera themselves, so onResume restarts the camera on return and onPause
     * does not stop it a second time.
     */
    private boolean previewRunning = false;
    /**
     * Built anew on each resume. onLocationChanged and the debug branch of onOrientationChanged
     * use it, so it must exist before the trackers start delivering.
     */
    private POIPresenter poiPresenter;

    private PreviewView cameraPreview;
    private MarkerView markerView;
    private McTextView degreesView;
    private McImageView sceneFlowListView, centerLogoView, backView, moreView;
    private CustomVideoView videoView;
    private RelativeLayout animationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_go_where);

        initViews();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!previewRunning) {
            previewRunning = true;
            cameraPreview.startCamera();
        }

        // The presenter and both sensor helpers are recreated on every resume. The presenter comes
        // first because the helpers' callbacks call into it.
        poiPresenter = new POIPresenter(getApplicationContext(), new NetworkPOIDataSource(this), this);

        //位置坐标信息接收
        compassHelper = new LocationTracker(this, this);
        //图层旋转
        locationHelper = new CompassManager2(this, this);

        // If the compass cannot start, the location tracker is never started, so no location fixes
        // reach the presenter and no markers are loaded.
        if (!locationHelper.start()) {
            return;
        }

        compassHelper.start();

    }

    @Override
    protected void onPause() {
        compassHelper.stop();
        super.onPause();
        locationHelper.stop();

        if (previewRunning) {
            previewRunning = false;
            cameraPreview.stopCamera();
        }

    }

    private void initViews() {
        backView = (McImageView) findViewById(R.id.imgBack);

        //header padding使用statusbar高度
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        centerLogoView = (McImageView) findViewById(R.id.center_logo);
        centerLogoView.setVisibility(View.GONE);

        moreView = (McImageView) findViewById(R.id.more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.gw_scene);

        cameraPreview = (PreviewView) findViewById(R.id.camera_preview);
        markerView = (MarkerView) findViewById(R.id.marker_view);
        degreesView = (McTextView) findViewById(R.id.degrees);
        sceneFlowListView = (McImageView) findViewById(R.id.goSceneFlowList);
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        animationLayout = (RelativeLayout) findViewById(R.id.animationRel);

        // Runs last because it uses cameraPreview, videoView and animationLayout, which are looked
        // up above.
        playIntroVideo();
    }


    private void playIntroVideo() {
        // The flag stays true until the guide has been shown once. It is written back as false
        // before playback starts, so the video plays only on the first visit.
        boolean gowhereBootPage = AppPreferences.getGowhereBootPage(this);
        if (gowhereBootPage){
            AppPreferences.setGowhereBootPage(this, !gowhereBootPage);
            // While the guide plays, the camera preview is hidden and the video layer covers the
            // screen; the completion listener reverses this.
            cameraPreview.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.gowhere_guide));
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.resume();
                    videoView.setVisibility(View.GONE);
                    animationLayout.setVisibility(View.GONE);
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setClickListeners() {
        markerView.setPoiClickListener(this);
        moreView.setOnClickListener(this);
        backView.setOnClickListener(this);
        sceneFlowListView.setOnClickListener(this);
    }

    /**
     * 位置信息变化
     */
    @Override
    public void onLocationChanged(Location location) {
        poiPresenter.locationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 手机图层旋转角度变化，度数、位置更新
     */
    @Override
    public void onOrientationChanged(double bearing, double pitch) {
        if (AppConstants.DEBUG) {
            // Debug builds only: shows the presenter's current location together with the raw
            // bearing and pitch as text.
            final String whereToGo = GeoLogUtil.buildLocationInfo(poiPresenter.getCurrentLocation(), bearing, pitch);
            degreesView.setText(whereToGo);
        }
        if (markerView != null) {
            markerView.updateAzimuth(bearing, pitch);
        }
    }

    /**
     * 陀螺仪以及GPS准备好，可以使用AR功能
     */
    @Override
    public void onFallbackStart() {
        markerView.setUseScroller(false);
    }

    @Override
    public void onAlignmentChanged(boolean aligned) {
    }

    /**
     * 陀螺仪或者GPS不可用，退出页面
     */
    @Override
    public void onSensorsUnavailable() {
        if (markerView != null) {
            markerView.setVisibility(View.GONE);
        }
        // The result is stored under support_compass in the default shared preferences, where
        // other code can read it. The screen then finishes and opens the plain POI list.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("support_compass", false).apply();
        finish();
        final Intent intent = new Intent(this, PoiListActivity.class);
        startActivity(intent);
    }

    @Override
    public void showPOIMarkers(Location currentLocation, List<AugmentedPOI> poiList) {
        markerView.setListPoi(poiList);
    }

    @Override
    public void onPoiClick(AugmentedPOI poi) {
        //当天未记录过该景点时保存记录
        saveAttractionRecord(poi.getId());

        // The flag is cleared together with stopping the camera. On return, onResume then restarts
        // the preview, and onPause does not stop it again.
        previewRunning = false;
        cameraPreview.stopCamera();
        int[] vids = poi.getVids();
        if (vids != null && vids.length > 0) {
            // The index is drawn from 0 to vids.length inclusive, which gives one extra outcome
            // that falls through to the detail page. With 3 vids, Math.random() times 4 lies in
            // [0,4), and the cast gives 0, 1, 2 or 3. Indexes 0 to 2 play that video, and 3 opens
            // the detail page, so the detail page is chosen 1 time in 4.
            int index = (int) ((vids.length + 1) * Math.random());
            if (index < vids.length) {
                GoWhereMediaActivity.launchForBus(this, vids[index]);
            } else {
                GoWherePoiDetailActivity.launch(this, poi);
            }
        } else {
            GoWherePoiDetailActivity.launch(this, poi);
        }
    }

    private void saveAttractionRecord(int id) {
        String currentDate = DateUtil.currentDateCompact();
        // Looks up records for today's compact date and this POI id. A new record is saved only
        // when none exists, so this path writes at most one record per POI per day.
        List<GoWhereAttracDataModel> attracs = PhotoDao.getInstance().findGoWhereAttracs(currentDate, id);

        if (attracs.size() == 0) {
            GoWhereAttracDataModel data = new GoWhereAttracDataModel();
            data.setStatus(0);
            data.setRemark("");
            data.setDate(DateUtil.currentDateCompact());
            data.setCameraDate(System.currentTimeMillis());
            data.setUID(AppPreferences.getUserID(context));
            data.setAttracID(id);

            data.save();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                Intent intent = new Intent(this, NewWebViewActivity.class);
                // The scene list URL is built from the longitude and latitude stored in
                // AppPreferences, not from the live tracker fix.
                String url = UrlBuilder.buildLocationUrl(this, AppConstants.SCENEFLOW_URL, AppPreferences.getLongitude(this), AppPreferences.getLatitude(this));
                intent.putExtra("isSceneList", true);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.goSceneFlowList:
                // The activity finishes first and then opens the list. openPoiList also stops the
                // camera and clears previewRunning.
                finish();
                openPoiList();
                break;
        }
    }

    private void openPoiList() {
        previewRunning = false;
        cameraPreview.stopCamera();
        final Intent intent = new Intent(this, PoiListActivity.class);
        startActivity(intent);
    }
}
