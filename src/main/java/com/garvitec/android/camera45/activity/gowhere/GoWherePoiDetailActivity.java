/*
 * Shows a point of interest's title, image and summary over a live camera background, reads the
 * summary aloud by text-to-speech, and lists nearby friends. The POI arrives as the extra_poi
 * parcelable. Its id and coordinates drive two POIDetailPresenter requests, whose answers come
 * back through showDetail and showFriends. detailShown tracks whether speech is playing and drives
 * the audio icon. surfaceReady tracks whether the shared CameraController has a camera open on
 * this surface, so the surface and lifecycle callbacks open and release the camera once each. Back
 * goes to MainActivity instead of the previous screen.
 */
package com.garvitec.android.camera45.activity.gowhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiFriend;
import com.garvitec.android.camera45.mvp.POIDetailPresenter;
import com.garvitec.android.camera45.mvp.data.remote.NetworkPOIDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.CameraController;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.view.FriendsImageGroupView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class GoWherePoiDetailActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, POIDetailPresenter.POIDetailView, FriendsImageGroupView.OnFriendClickListener {
    private POIDetailPresenter poiDetailPresenter;

    private AugmentedPOI poi;
    private double latitude, longitude;
    private McTextView summaryView, titleView;
    private McImageView imageView;
    private McImageView playAudioView;
    private POIDetail poiDetail;
    private TtsSpeaker audioPlayer;

    /**
     * True while speech is playing or about to play. onClick toggles it, and the TTS completion
     * callback resets it together with the icon.
     */
    private boolean detailShown = false;

    private FriendsImageGroupView friendsGroupView;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True while the camera is open and previewing on surfaceHolder. It guards every openCamera
     * and releaseCamera call, so the surface callbacks, onResume, onStop and the finish button
     * never open or release the camera twice.
     */
    private boolean surfaceReady = false;
    /**
     * Size from the last surfaceChanged. onResume reuses it to restart the preview after onStop
     * has released the camera while the surface stayed alive.
     */
    private int surfaceWidth = 0, surfaceHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);

        // The extras are read first because initViews and the presenter calls below both use poi.
        readIntentExtras();
        initViews();

        poiDetailPresenter = new POIDetailPresenter(this, new NetworkPOIDataSource(this));
        poiDetailPresenter.getPOIDetail(poi.getId());
        // Friends are searched around the POI's own coordinates, not the device's position.
        poiDetailPresenter.getNearbyFriendsList(AppPreferences.getUserID(this), latitude, longitude);

        audioPlayer = new TtsSpeaker(getApplicationContext());
        // When the speech finishes on its own, the state and icon go back to idle, so the next tap
        // calls resume.
        audioPlayer.setCallback(new TtsSpeaker.SpeechFinishListener() {
            @Override
            public void onComplete() {
                detailShown = false;
                setAudioIcon(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This covers returning after onStop released the camera while the surface survived. On a
        // first start surfaceHolder is still null, and surfaceChanged opens the camera instead.
        if (!surfaceReady && surfaceHolder != null) {
            surfaceReady = true;
            CameraController.getInstance(this).openCamera(0);
            CameraController.getInstance(this).startPreview(surfaceHolder, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        audioPlayer.stop();
        // The camera is released when the screen is no longer visible, and audio stops with it.
        if (surfaceReady) {
            surfaceReady = false;
            CameraController.getInstance(this).releaseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        audioPlayer.release();
        super.onDestroy();
    }

    private void initViews() {
        friendsGroupView = (FriendsImageGroupView) findViewById(R.id.poi_detail_friends_group);
        friendsGroupView.setImageClickListener(this);
        imageView = (McImageView) findViewById(R.id.poi_detail_image);
        summaryView = (McTextView) findViewById(R.id.poi_detail_summary);
        titleView = (McTextView) findViewById(R.id.poi_detail_title);
        titleView.setText(poi.getTitle());
        Picasso.with(this).load(poi.getThumbPath())
                .placeholder(R.drawable.bg_explorer_normal)
                .into(imageView);
        findViewById(R.id.poi_detail_share).setOnClickListener(this);
        findViewById(R.id.poi_detail_finish).setOnClickListener(this);
        playAudioView = (McImageView) findViewById(R.id.poi_detail_play_audio);

        playAudioView.setOnClickListener(this);

        // The image is two thirds as tall as the screen is wide; for example, a width of 1080 px
        // gives a height of 720 px.
        imageView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        imageView.requestLayout();

        surfaceView = (SurfaceView) findViewById(R.id.mySurfaceView);

        surfaceView.getHolder().addCallback(this);
    }

    private void readIntentExtras() {
        // The extra is required, because the next lines read its coordinates directly.
        poi = getIntent().getParcelableExtra("extra_poi");
        latitude = poi.getLat();
        longitude = poi.getLon();
    }

    @Override
    public void showDetail(POIDetail detail) {
        poiDetail = detail;
        summaryView.setText(poiDetail.getPoi().getSummary());

        if (poiDetail != null) {
            detailShown = true;
            setAudioIcon(true);
            // Speech starts as soon as the detail arrives, and the icon shows the playing state.
            audioPlayer.speak(poiDetail.getPoi().getSummary());
        }
    }

    @Override
    public void showFriends(PoiFriend[] list) {
        // A null or empty list hides the friends row entirely.
        if (list == null || list.length == 0) {
            friendsGroupView.setVisibility(View.GONE);
        } else {
            final List<PoiFriend> friendList = Arrays.asList(list);
            friendsGroupView.showFriends(friendList);
        }
    }

    @Override
    public void onFriendClick(PoiFriend friend) {
        // Tapping a friend replaces the main POI image with that friend's thumbnail.
        Picasso.with(this).load(friend.getThumbPath()).into(imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.poi_detail_play_audio:
                // A tap does nothing until a detail has arrived. After that, taps switch between
                // pause and resume of the same utterance.
                if (!detailShown && poiDetail != null) {
                    detailShown = true;
                    setAudioIcon(true);
                    audioPlayer.resume();
                } else if (detailShown) {
                    setAudioIcon(false);
                    detailShown = false;
                    audioPlayer.pause();
                }
                break;
            case R.id.poi_detail_share:
                share(poi.getThumbPath());
                break;
            case R.id.poi_detail_finish:
                // The flag is cleared before the release, so the onStop that follows finish does
                // not release the camera again.
                surfaceReady = false;
                CameraController.getInstance(this).releaseCamera();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 播图播放图标，图片
     */
    private void setAudioIcon(boolean playing) {
        if (playing) {
            playAudioView.setImageResource(R.drawable.gw_open_radio);
        } else {
            playAudioView.setImageResource(R.drawable.gw_close_radio);
        }
    }

    public void share(String url) {
        ShareUtils.shareText(this, url, null);
    }

    public static void launch(Activity act, AugmentedPOI augmentedPOI) {
        Intent intent = new Intent(act, GoWherePoiDetailActivity.class);
        intent.putExtra("extra_poi", augmentedPOI);
        act.startActivity(intent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the holder is kept here. The camera opens in surfaceChanged, once the surface size
        // is known.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This runs only for the first size report while no camera is open. Later size changes do
        // not restart the preview.
        if (!surfaceReady) {
            surfaceWidth = width;
            surfaceHeight = height;
            CameraController.getInstance(this).openCamera(0);
            CameraController.getInstance(this).startPreview(surfaceHolder, surfaceWidth, surfaceHeight);
            surfaceReady = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The stored size is reset and the camera released, so onResume does not reopen it on a
        // surface that no longer exists.
        if (surfaceReady) {
            surfaceHeight = 0;
            surfaceWidth = 0;
            surfaceReady = false;
            CameraController.getInstance(this).releaseCamera();
        }
    }

    private void openHome() {
        final Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity, so Back
        // returns straight to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and replaced by openHome, so the default back navigation
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openHome();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
