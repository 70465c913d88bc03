/*
 * Shows a virtual scene: a background image and looping HLS video behind points of interest that
 * page every ten seconds, plus a one-time spoken guide and a share dialog. onCreate reads user
 * values from AppPreferences and the scene id from the intent, then initViews asks
 * SceneFlowPoiPresenter for the POI list. The answer arrives in getSceneFlowPoiList, which stores
 * the model, loads the image, builds the player and fills VirtualScenePot. The paging timer needs
 * both the model and a dismissed guide, so startScenePotTimer is tried from onResume, from onEnd
 * and from the list callback, and its null guards let only one of these calls create the timer.
 * onDestroy stops the timer, speech, player and dialog and recycles the share bitmap.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.mvp.SceneFlowPoiPresenter;
import com.garvitec.android.camera45.mvp.data.remote.SceneFlowPoiDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CountdownHelper;
import com.garvitec.android.camera45.utils.CountdownListener;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.VirtualScenePot;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

public class VirtualScenePoiActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, SimpleExoPlayer.VideoListener, SceneFlowPoiPresenter.SceneFlowPoiView, AnimationLoadingView.EndClickListener,
        VirtualScenePot.PoiClickListener {
    private View header;
    private ConstraintLayout rootLayout;
    private ShareDialog shareDialog;
    private McImageView backButton;
    private McImageView shareButton;
    private McImageView bgImage;
    private VirtualScenePot scenePot;
    private FrameLayout guideLayout;
    private RelativeLayout guideRelativeLayout;
    private AnimationLoadingView loadingView;
    private TtsPlayer guideAnimator;
    private SurfaceView videoSurface;
    private SimpleExoPlayer player;

    private SceneFlowPoiPresenter presenter;
    /**
     * Scene id sent to the presenter; it stays 0 when the starting intent has no "cid" extra.
     */
    private int sceneId = 0;
    private int userId;
    private String deviceId;
    private String token;
    /**
     * Created once by startScenePotTimer and started again after each finish, so non-null means
     * page rotation is already running; reset only in onDestroy.
     */
    private CountdownHelper countDownTimer;
    /**
     * Screenshot of the share dialog's view, taken after its first layout; recycled in onDestroy.
     */
    private Bitmap shareBitmap;
    /**
     * Path of the saved screenshot; it is null until a share dialog has been laid out once, and
     * the share buttons pass it along unchecked.
     */
    private String sharePath;
    /**
     * Latest list response, stored by getSceneFlowPoiList whatever its err value; while null it
     * keeps the paging timer from starting.
     */
    private ScenePoiListModel poiListModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_scene);
        userId = AppPreferences.getUserID(this);
        token = AppPreferences.getLatitude(this);
        deviceId = AppPreferences.getLongitude(this);
        sceneId = getIntent().getIntExtra("cid", sceneId);
        // The presenter must exist before initViews runs, because initViews sends the list request
        // through it.
        presenter = new SceneFlowPoiPresenter(new SceneFlowPoiDataSource(), this);
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; once the guide flag is cleared this only tries to start the paging
        // timer, and the timer's null guard makes repeat calls harmless.
        startGuide();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        backButton = (McImageView) findViewById(R.id.imgBack);
        shareButton = (McImageView) findViewById(R.id.imgRight);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.ic_share);
        bgImage = (McImageView) findViewById(R.id.imgBg);
        scenePot = (VirtualScenePot) findViewById(R.id.virtualScenePot);
        videoSurface = (SurfaceView) findViewById(R.id.videoView);
        // Posted so it runs after the first layout pass: the measured size becomes a fixed pixel
        // width and height in the layout params, so later layout passes keep the surface at that
        // size.
        videoSurface.post(new Runnable() {
            @Override
            public void run() {
                videoSurface.getLayoutParams().height = videoSurface.getMeasuredHeight();
                videoSurface.getLayoutParams().width = videoSurface.getMeasuredWidth();
                videoSurface.requestLayout();
            }
        });
        guideLayout = (FrameLayout) findViewById(R.id.guideLayout);
        guideRelativeLayout = (RelativeLayout) findViewById(R.id.guideRel);
        loadingView = new AnimationLoadingView(this);
        guideLayout.addView(loadingView);
        loadingView.setJsonName("virtualScenePoiAnimation.json");
        //获取poilist
        presenter.getSceneFlowPoiList(userId, token, deviceId, sceneId);

    }

    private void startGuide() {
        // The stored flag is cleared before the guide is shown, so the guide plays only on the
        // first resume that finds it set; every later resume takes the else branch.
        if (AppPreferences.getVirtualSceneGuidePage(this)) {
            AppPreferences.setVirtualSceneGuidePage(this, false);
            guideRelativeLayout.setVisibility(View.VISIBLE);
            //开启动画,显示文字，并设置点击监听
            guideLayout.setVisibility(View.VISIBLE);
            loadingView.startLoading(false);
            // When this view's end is clicked, onEnd hides the guide and starts the timer, taking
            // the place of the else branch below.
            loadingView.setOnEndClickListener(this);
            guideAnimator = TtsPlayer.getInstance();
            guideAnimator.init(this);
            guideAnimator.speak("准备好了吗，跟着我一起去发掘有趣的地方吧，Go。");
            // The speech player is released as soon as the sentence has been spoken.
            guideAnimator.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    guideAnimator.release();
                }
            });
        }else {
            startScenePotTimer();
        }

    }

    /**
     * Does nothing while poiListModel is still null or the timer runs. It is started from onResume,
     * onEnd or when the list arrives.
     */
    private void startScenePotTimer() {
        if (poiListModel != null && countDownTimer == null) {
            //每10秒切换一页poi
            countDownTimer = new CountdownHelper();
            // Total and interval are both 10000 ms, so onTick has nothing to do and each run ends
            // in a single onFinish ten seconds after start.
            countDownTimer.setTotalMillis(10000L);
            countDownTimer.setIntervalMillis(10000L);
            countDownTimer.setListener(new CountdownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Each finish shows the next page of the stored list and starts a fresh
                    // ten-second run, so pages keep turning until onDestroy resets the helper.
                    scenePot.showNextPage(poiListModel.getList());
                    countDownTimer.recreateTimer();
                    countDownTimer.start();
                }
            });
            countDownTimer.start();
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scenePot.setPoiClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgRight:
                // A new dialog is built on every tap of the share button; the field keeps only the
                // newest one, which is the one onDestroy dismisses.
                shareDialog = new ShareDialog(this, 3);
                shareDialog.show();
                // The screenshot can only be taken once the dialog's view has been laid out, so
                // this waits for the first global layout and then unregisters itself so it runs
                // once per dialog.
                shareDialog.getShareView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
                        // Writes the bitmap as share.jpg under the /share storage folder;
                        // sharePath is then rebuilt from the same folder and file name, not taken
                        // from the returned value.
                        new File(BitmapUtils2.saveBitmapToCache(shareBitmap, VirtualScenePoiActivity.this, "/share", "share.jpg"));
                        sharePath = BitmapUtils2.getStorageDir(VirtualScenePoiActivity.this, "/share") + "/share.jpg";

                    }
                });
                shareDialog.setUserName(AppPreferences.getName(this));
                BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), userId);
                // The first three share buttons follow one pattern: if the target app is
                // installed, dismiss, record a score entry with the same arguments and share the
                // saved image; if not, fall back to a plain text share.
                shareDialog.setFriendClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWechatInstalled(VirtualScenePoiActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(VirtualScenePoiActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToMoments(VirtualScenePoiActivity.this, sharePath);
                        } else {
                            ShareUtils.shareText(VirtualScenePoiActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                shareDialog.setWechatClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWechatInstalled(VirtualScenePoiActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(VirtualScenePoiActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToWechat(VirtualScenePoiActivity.this, sharePath);
                        } else {
                            ShareUtils.shareText(VirtualScenePoiActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                shareDialog.setWeiboClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWeiboInstalled(VirtualScenePoiActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(VirtualScenePoiActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToWeibo(context, sharePath);
                        } else {
                            ShareUtils.shareText(VirtualScenePoiActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                // This last button skips the install check and always dismisses, records the score
                // entry and hands the image to the generic share.
                shareDialog.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                        AppUtils.saveScoreRecord(VirtualScenePoiActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        ShareUtils.shareToMore(VirtualScenePoiActivity.this, sharePath);
                    }
                });
                break;
            default:
                break;
        }
    }

    //视频出画面后清除背景
    @Override
    public void onRenderedFirstFrame(){
        videoSurface.setBackground(null);
    }

    private void initPlayer() {
        // Repeated list responses reuse the first player instead of building another.
        if (player != null) {
            return;
        }
        // One bandwidth meter feeds both the data source factory and the adaptive track selection,
        // so the measured throughput steers which track is chosen.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.setVideoSurfaceView(videoSurface);
        player.setVideoScalingMode(2);
        // With play-when-ready set, playback starts by itself as soon as the prepared source has
        // buffered enough.
        player.setPlayWhenReady(true);

        // Needs poiListModel to be set; it is, because initPlayer is called only from the list
        // callback after the model is stored.
        com.google.android.exoplayer2.source.hls.HlsMediaSource mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(Uri.parse(poiListModel.getBg_media()),
                dataSourceFactory, null, null);
        player.setVideoListener(this);
        player.setRepeatMode(2);
        player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("ExoPlayer", "playbackState:" + playbackState + "==playWhenReady" + playWhenReady);
                // Hides the background image that getSceneFlowPoiList made visible, so it only
                // covers the screen until the video is playing.
                if (playbackState == 3) {
                    bgImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }
        });
        // Prepared last, after the surface and all listeners are attached, so the first state
        // changes and the first rendered frame reach them.
        player.prepare(mediaSource);

    }


    @Override
    public void getSceneFlowPoiList(ScenePoiListModel poiListModel) {
        //获取poi列表,并加载bgimg
        this.poiListModel = poiListModel;
        Log.d("45camera", "=========///response" + poiListModel.toString());
        // Only err 0 loads the image, video and POIs; any other value leaves the scene empty,
        // though the model is still stored above.
        if (poiListModel.getErr() == 0) {
            bgImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(this.poiListModel.getBg_img()).placeholder(R.color.white_bg).into(bgImage);
            initPlayer();
            //显示poi
            scenePot.setVisibility(View.VISIBLE);
            scenePot.setPois(poiListModel.getList(), poiListModel.getScene_color());
            // While the guide is showing, the timer waits for onEnd; otherwise it starts here,
            // since an earlier onResume attempt may have run before the model arrived.
            if (guideRelativeLayout.getVisibility() != View.VISIBLE) {
                startScenePotTimer();
            }

        }
    }

    @Override
    public void onPoiClick(ScenePoiListModel.ScenePoiList scenePoi) {
        // Records a score entry with its own argument set, then opens the POI's url in
        // CustomWebviewActivity without its header.
        AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 4, 10, 0, 2);
        Intent intent = new Intent(this, CustomWebviewActivity.class);
        intent.putExtra("isNotNeedHeader", true);
        intent.putExtra("url", scenePoi.getUrl());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only speech is paused; the video player and paging timer keep running while the activity
        // is paused.
        if (guideAnimator != null) {
            guideAnimator.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.reset();
        }
        if (guideAnimator != null) {
            guideAnimator.release();
        }
        if (player != null) {
            // Playback is stopped before the player is released.
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        // Recycled after the dialog whose view it was captured from has been dismissed.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 shows the success toast; other results go no further than the base
        // class.
        if (requestCode == 100) {
            AppUtils.showToast(this, "分享成功", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onEnd() {
        //停止动画
        Log.d("45camera", "======stoptrue");
        // guideAnimator is non-null here because the listener that triggers onEnd is registered in
        // startGuide right before the speech player is created.
        loadingView.stopLoading();
        guideLayout.setVisibility(View.GONE);
        guideRelativeLayout.setClickable(false);
        guideRelativeLayout.setVisibility(View.GONE);
        // The guide layout is taken out of the root layout as well as hidden, and its GONE
        // visibility later lets getSceneFlowPoiList start the timer on its own if the list arrives
        // after the guide is dismissed.
        rootLayout.removeView(guideRelativeLayout);
        guideAnimator.release();
        startScenePotTimer();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
