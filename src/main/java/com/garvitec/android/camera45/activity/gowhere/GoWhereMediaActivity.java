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
import com.google.android.exoplayer2.b.c;
import com.google.android.exoplayer2.b.g;
import com.google.android.exoplayer2.f;
import com.google.android.exoplayer2.o;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.util.u;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;

/**
 * Plays a video stream in a square surface and closes itself when playback reaches state 4 or the
 * finish button is pressed.
 */
public class GoWhereMediaActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, t.b {

    private SurfaceView surfaceView;
    private String videoUrl;

    private t player;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // surfaceCreated only fires once the view is attached, which happens after onCreate
        // returns. So videoUrl is already set when initPlayer reads it.
        readIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.a(false);
        player.a();
        player.b();
    }

    private void initViews() {
        setContentView(R.layout.activity_go_where_media);
        findViewById(R.id.go_where_media_finish).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.go_where_pb);

        surfaceView = (SurfaceView) findViewById(R.id.go_where_surface);
        // This runs after layout so the measured width is known. The height is then set equal to
        // the width, which makes the surface square.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.getLayoutParams().height = surfaceView.getMeasuredWidth();
                surfaceView.requestLayout();
            }
        });

        surfaceView.getHolder().addCallback(this);
    }

    private void readIntent() {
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
        // surfaceCreated can fire again when the surface is recreated. The player is built only on
        // the first call.
        if (player != null)
            return;

        h bandwidthMeter = new h();
        j manifestDataSourceFactory = new j(this,
                u.a(this, "mediaPlayerSample"), (n) bandwidthMeter);
        com.google.android.exoplayer2.b.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.b.a_2.a_3(bandwidthMeter);
        c trackSelector = new c(videoTrackSelectionFactory);
        player = f.a(this, trackSelector);
        player.a(surfaceView);
        player.a(true);


        com.google.android.exoplayer2.source.hls.h mediaSource = new com.google.android.exoplayer2.source.hls.h(Uri.parse(videoUrl), manifestDataSourceFactory, null, null);

        player.a(this);
        player.a(new o.a_2() {
            @Override
            public void a(com.google.android.exoplayer2.u timeline, Object manifest) {

            }

            @Override
            public void a(com.google.android.exoplayer2.source.o trackGroups, g trackSelections) {

            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a(com.google.android.exoplayer2.n playbackParameters) {

            }

            @Override
            public void a(ExoPlaybackException error) {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // Reaching playback state 4 closes the screen.
                Log.d("ExoPlayer", "playbackState:" + playbackState);
                if (playbackState == 4) {
                    finish();
                }
            }

            @Override
            public void a(int repeatMode) {

            }
        });
        player.a(mediaSource);
    }

    @Override
    public void d_() {
        // When this callback fires, the progress bar is hidden and the surface background is
        // cleared so the video frames show.
        progressBar.setVisibility(View.GONE);
        surfaceView.setBackground(null);
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    public static void launch(Activity act, String videoUrl) {
        Intent intent = new Intent(act, GoWhereMediaActivity.class);
        intent.putExtra("extra_url", videoUrl);
        act.startActivity(intent);
        // Slides in from the bottom, with no exit animation for the calling screen.
        act.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    public static void launchForBus(Activity act, int arid) {
        // The stream name is built from the id. Example: arid 12 gives bus_12_600p.m3u8.
        String url = "https://video-cdn.example/flv/bus_" + arid + "_600p.m3u8";
        launch(act, url);
    }
}
