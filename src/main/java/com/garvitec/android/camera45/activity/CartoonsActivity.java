/*
 * Plays one video from a URL passed in the intent, with play/pause controls, a progress bar and
 * elapsed/total time labels. onResume sets the screen orientation from the "landscape" extra,
 * builds the ExoPlayer on the first resume and starts playback, and onPause stops it. The paused
 * flag is shared by the lifecycle methods, the click handler and the player listener, and
 * togglePlayback both applies it and flips it. When playback ends, progress updates stop and a
 * separate frame is shown from which the user can replay, which rebuilds the player, or leave the
 * screen.
 */
package com.garvitec.android.camera45.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.utils.http.HttpClient;

/**
 * 卡通视频
 */
public class CartoonsActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener, SimpleExoPlayer.VideoListener {
    private View cartoonsFrame;
    private McImageView backImage;
    private RelativeLayout backgroundLayout;
    private McImageView videoPlayImage;
    private TextureView videoTextureView;
    private SimpleExoPlayer player;
    private String videoUrl;
    private int landscapeMode;
    private int screenMode;
    private ProgressBar progressBar;
    private McTextView currentDurationText;
    private McTextView totalDurationText;
    private RelativeLayout againLayout;
    private RelativeLayout lookOtherLayout;
    private McImageView playButton;

    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoons);
        // The "url" extra goes through HttpClient.serverUrl before use, and preparePlayer reads
        // this field to choose the media source type.
        videoUrl = HttpClient.serverUrl(getIntent().getStringExtra("url"));
        // Any value other than 0 selects landscape in onResume; a missing extra defaults to 0,
        // which gives portrait.
        landscapeMode = getIntent().getIntExtra("landscape", 0);
        // screenMode is only passed on to the statistics record written in initViews.
        screenMode = AppPreferences.getUserID(this);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        cartoonsFrame = findViewById(R.id.cartoonsFram);
        againLayout = (RelativeLayout) findViewById(R.id.againRel);
        lookOtherLayout = (RelativeLayout) findViewById(R.id.lookOtherRel);
        backImage = (McImageView) findViewById(R.id.imgBack);
        videoPlayImage = (McImageView) findViewById(R.id.videoPlay);
        videoTextureView = (TextureView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        currentDurationText = (McTextView) findViewById(R.id.currentDuration);
        totalDurationText = (McTextView) findViewById(R.id.totalDuration);
        playButton = (McImageView) findViewById(R.id.play);
        backgroundLayout = (RelativeLayout) findViewById(R.id.relBg);

        // Runs after the view has been laid out, then copies the measured size into the layout
        // params, fixing the TextureView's width and height in pixels.
        videoTextureView.post(new Runnable() {
            @Override
            public void run() {
                // Measured sizes are still 0 before the first layout pass, which is why this runs
                // inside post rather than directly in initViews.
                videoTextureView.getLayoutParams().height = videoTextureView.getMeasuredHeight();
                videoTextureView.getLayoutParams().width = videoTextureView.getMeasuredWidth();
                videoTextureView.requestLayout();
            }
        });

        // Writes one statistics entry under today's compact date each time initViews runs, that
        // is, once per activity creation.
        AppUtils.saveScoreRecord(this, screenMode, DateUtil.currentDateCompact(), 1, 6, 0, 5);//统计卡通
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        videoPlayImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
        lookOtherLayout.setOnClickListener(this);
    }

    /**
     * Created during construction on the main thread, so progressUpdater runs on the main looper,
     * where it may touch views.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the progress bar and both time labels, then schedules itself again one second
     * later; the loop continues until setPlaying(false) or the end-of-playback branch removes it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Percent of the clip played: 30000 ms of a 120000 ms clip gives 0.25 * 100 = 25.
            // Casting to double avoids integer division, which would give 0 until the very end.
            progressBar.setProgress((int) (player.getCurrentPosition() / (double) player.getDuration() * 100));
            currentDurationText.setText(DateFormatUtil.formatMillisPattern(player.getCurrentPosition(), "mm:ss"));
            totalDurationText.setText(" / " + DateFormatUtil.formatMillisPattern(player.getDuration(), "mm:ss"));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The surface callbacks do nothing, because video is drawn into the TextureView handed to the
     * player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * Three views (the center play image, the play button and the background) all toggle playback,
     * while back and "look other" both just close the screen.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgBack) {     // 返回按钮
            finish();

        } else if (i == R.id.videoPlay) {
            togglePlayback();

        } else if (i == R.id.play) {
            togglePlayback();

        } else if (i == R.id.relBg) {
            togglePlayback();

        } else if (i == R.id.lookOtherRel) {
            finish();

        } else if (i == R.id.againRel) {
            // Replay hides the end frame, shows the background, drops the current player and
            // builds a new one, which starts from the beginning because preparePlayer sets
            // playWhenReady to true.
            cartoonsFrame.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.VISIBLE);
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
                player.release();
                preparePlayer();
            }

        }
    }

    @Override
    protected void onResume() {
        // 动态设置横竖屏方向
        if (0 == landscapeMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        // The player survives onPause and is only built on the first resume, so a later resume
        // continues from the current position.
        if (player == null) {
            preparePlayer();
        }
        // Setting false and then toggling calls setPlaying(true) and leaves paused true, so the
        // next tap pauses.
        paused = false;
        togglePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: true and then toggle calls setPlaying(false) and leaves paused false,
        // so the next toggle plays again.
        paused = true;
        togglePlayback();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Do nothing.
    }

    @Override
    public void onRenderedFirstFrame() {
        // Do nothing.
    }

    /**
     * Builds a new SimpleExoPlayer, attaches it to the TextureView and to this activity's
     * listeners, picks a source type from the URL and prepares it, releasing any existing player
     * first.
     */
    private void preparePlayer() {
        if (player != null) {
            releasePlayer();
        }
        // Two separate meters are used: bandwidthMeter feeds adaptive track selection and the HLS
        // data source, and mediaBandwidthMeter feeds only the non-HLS data source.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultBandwidthMeter mediaBandwidthMeter = new DefaultBandwidthMeter();
        //实例化extractorsFactory
        DefaultExtractorsFactory extractorsFactory
                = new DefaultExtractorsFactory();
        DefaultDataSourceFactory mediaDataSourceFactory
                = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                mediaBandwidthMeter);
        // 2. Create the player
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        // 绑定界面上的控件
        player.setVideoTextureView(videoTextureView);
        player.setVideoScalingMode(2);
        // 3. Create the source
        MediaSource mediaSource;
        //建立两种不同的mediaSource用于不同格式视频的播放
        if (videoUrl.contains("m3u8")) {
            // Any URL containing "m3u8" anywhere, query string included, goes to HlsMediaSource;
            // every other URL goes to ExtractorMediaSource.
            DefaultDataSourceFactory hlsDataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "mediaPlayerSample"),
                    (TransferListener) bandwidthMeter);
            mediaSource = new HlsMediaSource(Uri.parse(videoUrl),
                    hlsDataSourceFactory, null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(this.videoUrl),
                    mediaDataSourceFactory, extractorsFactory, null, null);
        }
        // 设置自动播放
        player.setPlayWhenReady(true);
        // 设置视频监听
        player.setVideoListener(this);
        player.setRepeatMode(0);
        // 设置player的播放监听
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean isPlaying, int playbackState) {
                // The first parameter carries the player's playWhenReady value, not whether frames
                // are actually being rendered.
                Log.d("ExoPlayer", "playbackState:" + playbackState + "==playWhenReady" + isPlaying);
                // When ready, playWhenReady is copied into paused and then toggled so the button,
                // center image and progress loop match the player. For example, playWhenReady true
                // gives paused false, then setPlaying(true), leaving paused true.
                if (3 == playbackState) { // 开始播放
                    cartoonsFrame.setVisibility(View.GONE);

                    if (isPlaying) {
                        paused = false;
                    } else { //暂停
                        paused = true;
                    }
                    togglePlayback();
                }
                // At the end, paused is set true and the progress loop is removed; the background
                // and center image are hidden and cartoonsFrame is shown, the view the replay
                // click hides again.
                if (4 == playbackState) { // 播放完毕
                    paused = true;
                    handler.removeCallbacks(progressUpdater);
                    backgroundLayout.setVisibility(android.view.View.GONE);
                    videoPlayImage.setVisibility(android.view.View.GONE);

                    cartoonsFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPositionDiscontinuity() {
            }
        });

        // 此处用来装载视频的播放器
        player.prepare(mediaSource);
    }

    /**
     * A true flag makes this call pause and a false flag makes it play, and each call flips the
     * flag, so repeated taps alternate. The background layout is made visible on every call.
     */
    private void togglePlayback() {
        backgroundLayout.setVisibility(View.VISIBLE);
        if (paused) {
            paused = false; // toggle
            setPlaying(false);
        } else {
            paused = true; // toggle
            setPlaying(true);
        }
    }

    /**
     * Playing runs the updater once immediately so the labels refresh without a one-second wait;
     * that run also schedules the next one. A player must already exist.
     */
    private void setPlaying(boolean playing) {
        if (playing) {
            progressUpdater.run();
            player.setPlayWhenReady(true);
            playButton.setImageResource(R.drawable.ic_cartoons_stop);
            videoPlayImage.setVisibility(View.GONE);
        } else {
            // Removing the callback ends the one-second loop, so the labels stay at the paused
            // position.
            handler.removeCallbacks(progressUpdater);
            player.setPlayWhenReady(false);
            playButton.setImageResource(R.drawable.ic_cart_play);
            videoPlayImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The player is released together with the activity, which stops its loading and decoding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * 释放播放器的资源
     */
    private void releasePlayer() {
        // The null check covers the activity being destroyed before any onResume has built a
        // player.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
    }
}
