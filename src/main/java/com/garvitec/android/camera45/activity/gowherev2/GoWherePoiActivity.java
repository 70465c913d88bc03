/*
 * Overlays point-of-interest markers on a live camera preview, steering them with compass
 * orientation and location updates. onResume starts the preview and builds a presenter, a location
 * tracker and a compass manager. If the compass fails to start, it returns before location
 * tracking and the guide begin. Location fixes go to the presenter, which calls back
 * showPOIMarkers, while orientation updates move the markers. A first-run guide with speech ends
 * in onEnd, which starts a repeating countdown that uses the compass's moving flag to show or hide
 * a move-the-phone hint.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.sensor.CompassManager2;
import com.garvitec.android.camera45.sensor.LocationTracker;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.mvp.POIPresenter;
import com.garvitec.android.camera45.mvp.data.remote.NetworkPOIDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.CountdownHelper;
import com.garvitec.android.camera45.utils.CountdownListener;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.MarkerView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.preview.PreviewView;

import java.util.List;

public class GoWherePoiActivity extends BaseActivity implements LocationListener, View.OnClickListener,
        CompassManager2.OrientationListener, POIPresenter.POIView, AnimationLoadingView.EndClickListener,
        MarkerView.PoiClickListener {

    private PreviewView cameraPreview;
    private MarkerView markerView;
    private LocationTracker locationFinder;
    private CompassManager2 gpsChecker;
    private POIPresenter poiPresenter;
    private View noDataView;
    private McImageView sceneFlowButton;
    private McImageView backButton;
    private McImageView cameraButton;
    private FrameLayout moveFrame;
    private FrameLayout guideLayout;
    private int sceneType;
    private RelativeLayout guideRelativeLayout;
    private TtsPlayer tipDialog;
    private AnimationLoadingView moveAnimation;
    private AnimationLoadingView guideAnimation;
    /**
     * Guards startCamera/stopCamera so each runs once per start/stop pair. Paths that stop the
     * preview themselves clear it, so onPause skips a second stop and onResume restarts the
     * preview.
     */
    private boolean previewStarted = false;
    /**
     * Set only by onAlignmentChanged from the compass manager, and polled by each countdown tick.
     */
    private boolean deviceMoving = false;
    /**
     * Set by any tick in the current cycle that sees deviceMoving false, and cleared at the end of
     * each cycle, so it records whether the device stopped moving during that cycle.
     */
    private boolean timerExpired = false;
    private CountdownHelper countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_where_poi);
        // Kept for the score record written in onPoiClick.
        sceneType = AppPreferences.getUserID(this);
        initViews();
        bindListeners();
    }

    // initialize views
    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);
        // Pads the header by the status bar height so its content sits below the status bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        cameraPreview = (PreviewView) findViewById(R.id.camera_preview);
        markerView = (MarkerView) findViewById(R.id.marker_view);
        sceneFlowButton = (McImageView) findViewById(R.id.goSceneFlowList);

        noDataView = findViewById(R.id.noData);
        noDataView.setVisibility(View.GONE);

        cameraButton = (McImageView) findViewById(R.id.cameraImg);
        moveFrame = (FrameLayout) findViewById(R.id.moveFram);
        // Both loading views are created in code, added to their frames and pointed at a JSON
        // animation asset before any startLoading call.
        moveAnimation = new AnimationLoadingView(this);
        moveFrame.addView(moveAnimation);
        moveAnimation.setJsonName("goWhereMoveAnimation.json");

        guideRelativeLayout = (RelativeLayout) findViewById(R.id.guideRel);
        guideLayout = (FrameLayout) findViewById(R.id.guideLayout);
        guideAnimation = new AnimationLoadingView(this);
        guideLayout.addView(guideAnimation);
        guideAnimation.setJsonName("goWherePoiAnimation.json");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!previewStarted) {
            previewStarted = true;
            cameraPreview.startCamera();
        }
        // A new presenter, tracker and compass manager are built on every resume, and onPause
        // stops the ones created here.
        poiPresenter = new POIPresenter(this.getApplicationContext(),
                new NetworkPOIDataSource(this), this);
        locationFinder = new LocationTracker(this, this);
        gpsChecker = new CompassManager2(this, this);
        // When the compass cannot start, the return skips location tracking, the guide and the
        // countdown, but the tracker and compass still exist for onPause to stop.
        if (!gpsChecker.start()) {
            return;
        }

        locationFinder.start();
        showGuide();

    }

    /**
     * Each call builds a fresh 2000 ms countdown ticking every 10 ms that restarts itself on
     * finish. The hint therefore shows only when deviceMoving stayed true on every tick of a full
     * cycle. For example, if one tick out of the cycle sees false, timerExpired becomes true and
     * onFinish takes the hide branch.
     */
    private void startTimer() {
        countdownTimer = new CountdownHelper();
        countdownTimer.setTotalMillis(2000);
        countdownTimer.setIntervalMillis(10);
        countdownTimer.setListener(new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinishedSec) {
                // Hides the hint at once on any still tick rather than waiting for the end of the
                // cycle.
                if (!deviceMoving) {
                    if (tipDialog != null) {
                        tipDialog.stop();
                    }
                    moveFrame.setVisibility(View.GONE);
                    moveAnimation.stopLoading();
                    timerExpired = true;
                }
            }

            @Override
            public void onFinish() {
                // Speaks the prompt and starts the move animation, and the completion callback
                // stops the player once the speech ends.
                if (deviceMoving && !timerExpired) {
                    tipDialog = TtsPlayer.getInstance();
                    tipDialog.init(GoWherePoiActivity.this);
                    String tip = "请左右移动手机";
                    tipDialog.speak(tip);
                    tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            tipDialog.stop();
                        }
                    });
                    moveFrame.setVisibility(View.VISIBLE);
                    moveAnimation.startLoading(true);
                } else {
                    if (tipDialog != null) {
                        tipDialog.stop();
                    }
                    moveFrame.setVisibility(View.GONE);
                    moveAnimation.stopLoading();
                }
                // Clears the flag so the next cycle judges movement afresh.
                timerExpired = false;
                // restart the countdown for the next cycle
                countdownTimer.reset();
                countdownTimer.start();
            }
        });
        countdownTimer.start();
    }

    @Override
    protected void onPause() {
        // The location tracker stops before super.onPause, while the compass stops after it.
        locationFinder.stop();
        super.onPause();
        gpsChecker.stop();
        // Skipped when onPoiClick or the scene list button has already stopped the preview and
        // cleared the flag.
        if (previewStarted) {
            previewStarted = false;
            cameraPreview.stopCamera();
        }
        if (countdownTimer != null) {
            // Only pauses the timer, and the next resume builds another one through showGuide.
            countdownTimer.pause();
        }
        if (tipDialog != null) {
            tipDialog.stop();
        }
    }

    // the guide is shown only once; afterwards the timer starts directly
    private void showGuide() {
        // The stored flag is cleared before the guide shows, so later resumes go straight to
        // startTimer. The timer itself starts from onEnd, once the guide animation ends.
        if (AppPreferences.getGowhereBootPage(this)) {
            AppPreferences.setGowhereBootPage(this, false);
            guideRelativeLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
            guideAnimation.startLoading(false);
            guideAnimation.setOnEndClickListener(this);
            tipDialog = TtsPlayer.getInstance();
            tipDialog.init(this);
            String tip = "嗨，试试移动手机，让我们找找看附近好玩的地方在哪吧。";
            tipDialog.speak(tip);

        } else {
            startTimer();
        }
    }

    // bind listeners
    private void bindListeners() {
        markerView.setPoiClickListener(this);
        backButton.setOnClickListener(this);
        sceneFlowButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The presenter answers through showPOIMarkers with the list to draw.
        poiPresenter.locationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Called repeatedly by the compass manager with azimuth and pitch, which the marker view uses
     * to place markers.
     */
    @Override
    public void onOrientationChanged(double azimuth, double pitch) {
        if (markerView != null) {
            markerView.updateAzimuth(azimuth, pitch);
        }
    }

    @Override
    public void onFallbackStart() {
        // The compass manager reports a fallback mode here, and the marker view then stops using
        // its scroller.
        markerView.setUseScroller(false);
    }

    /**
     * Hides the markers and the list button and shows the empty view. It also plays the scale
     * animation on the camera button and speaks a prompt, leaving that button as the way forward.
     */
    @Override
    public void onSensorsUnavailable() {
        if (markerView != null) {
            markerView.setVisibility(View.GONE);
        }
        if (sceneFlowButton != null) {
            sceneFlowButton.setVisibility(View.GONE);
        }
        noDataView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_scale);
        cameraButton.setAnimation(animation);
        animation.start();
        tipDialog = TtsPlayer.getInstance();
        tipDialog.init(this);
        String tip = "这里太偏僻了，找不到好地方呢。点击按钮去认识一下身边的物品吧。";
        tipDialog.speak(tip);
        tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                tipDialog.stop();
            }
        });
    }

    @Override
    public void onAlignmentChanged(boolean deviceMoving) {
        // Only stores the flag, and the countdown reads it on its next tick.
        this.deviceMoving = deviceMoving;
    }

    @Override
    public void showPOIMarkers(Location location, List<AugmentedPOI> listPoi) {
        // Replaces the marker view's whole list each time the presenter reports results for a
        // location.
        markerView.setListPoi(listPoi);
    }

    @Override
    public void onPoiClick(AugmentedPOI poi) {
        // Stops the preview here and clears the flag, so onPause does not stop it twice and
        // onResume restarts it on return.
        previewStarted = false;
        cameraPreview.stopCamera();
        // Records a score for this user before opening the detail screen.
        AppUtils.saveScoreRecord(this, sceneType, DateUtil.currentDateCompact(),
                3, 5, 0,
                2);
        Intent poiDetail = new Intent(this, GoWherePoiDetailActivity.class);
        // The detail screen reads the point from the extra named "extra_poi".
        poiDetail.putExtra("extra_poi", poi);
        startActivity(poiDetail);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraImg://进入识别认主界面
                Intent intent = new Intent(GoWherePoiActivity.this, StuIdenActivity.class);
                startActivity(intent);
                break;
            case R.id.goSceneFlowList:
                finish();
                // The preview is stopped at once, so the camera is released before the list screen
                // opens.
                previewStarted = false;
                cameraPreview.stopCamera();
                Intent listIntent = new Intent(this, GoWherePoiListActivity.class);
                startActivity(listIntent);
                break;
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stops any speech still playing and resets the countdown, whose onFinish would otherwise keep
     * restarting it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.stop();
        }
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
    }

    /**
     * Called when the guide animation ends. It stops the guide speech started in showGuide, hides
     * both guide layers, makes them ignore clicks and starts the movement countdown.
     */
    @Override
    public void onEnd() {
        tipDialog.stop();
        guideAnimation.stopLoading();
        guideLayout.setVisibility(View.GONE);
        guideRelativeLayout.setVisibility(View.GONE);
        guideRelativeLayout.setClickable(false);
        cameraPreview.setVisibility(View.VISIBLE);
        startTimer();
    }
}
