/*
 * Plays one HLS video stream in a SurfaceView that is made square, and closes itself when playback
 * ends. launch passes the stream URL as the extra_url extra, and onCreate reads it. The player is
 * built only once the surface exists, in surfaceCreated. A progress bar stays visible until
 * onRenderedFirstFrame, and the player is released only in onDestroy.
 */
package com.garvitec.android.camera45.activity.gowhere;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;

public class GoWhereMediaActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, SimpleExoPlayer.VideoListener {

    private SurfaceView surfaceView;
    private String videoUrl;

    /**
     * Null until the surface is first created. initPlayer checks it so that a recreated surface
     * does not build a second player.
     */
    private SimpleExoPlayer player;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_go_where_media);
        findViewById(R.id.go_where_media_finish).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.go_where_pb);

        surfaceView = (SurfaceView) findViewById(R.id.go_where_surface);
        // Posted so that it runs after layout, when getMeasuredWidth returns the real width. The
        // height is set to that width, which makes the surface square.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.getLayoutParams().height = surfaceView.getMeasuredWidth();
                surfaceView.requestLayout();
            }
        });

        // Surface callbacks drive player creation, so initViews must run before the surface
        // appears.
        surfaceView.getHolder().addCallback(this);
    }

    private void readIntent() {
        // Set by launch or launchForBus. initPlayer parses it as the stream URI.
        videoUrl = getIntent().getStringExtra("extra_url");
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_where_media_finish) {
            finish();
        }
    }

    private void initPlayer() {
        if (player != null)
            return;

        // One bandwidth meter is shared by the data source factory, which feeds it transfer
        // measurements, and the adaptive track selection, which uses them to choose between the
        // stream's quality variants.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.setVideoSurfaceView(surfaceView);
        // Playback starts by itself as soon as prepare has buffered enough.
        player.setPlayWhenReady(true);


        // The null handler and null listener mean that no media source events are reported here.
        com.google.android.exoplayer2.source.hls.HlsMediaSource mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(Uri.parse(videoUrl), manifestDataSourceFactory, null, null);

        player.setVideoListener(this);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("ExoPlayer", "playbackState:" + playbackState);
                // State 4 is ExoPlayer's ended state, so the activity closes itself when the
                // stream finishes.
                if (playbackState == 4) {
                    finish();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }
        });
        // Called after the listeners are attached, so every state change from preparation onward
        // reaches onPlayerStateChanged.
        player.prepare(mediaSource);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The first frame is visible, so the loading indicator goes away, and the surface's
        // background is cleared so that it no longer covers the video.
        progressBar.setVisibility(View.GONE);
        surfaceView.setBackground(null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    public static void launch(Activity act, String videoUrl) {
        Intent intent = new Intent(act, GoWhereMediaActivity.class);
        intent.putExtra("extra_url", videoUrl);
        act.startActivity(intent);
        // The new screen slides in with push_bottom_in, and the outgoing screen has no exit
        // animation.
        act.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    public static void launchForBus(Activity act, int arid) {
        // Builds an HLS playlist URL by putting arid into a fixed 600p template on a video host.
        String url = "https://video-cdn.example/flv/bus_" + arid + "_600p.m3u8";
        launch(act, url);
    }
}
