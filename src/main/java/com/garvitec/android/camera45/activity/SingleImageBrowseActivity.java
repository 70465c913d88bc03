/*
 * Full-screen viewer for the single media path passed in the "img" extra. A path containing "http"
 * is shown as a remote image, a local ".jpg" as an image with a download button, and a local
 * ".mp4" plays in a VideoView with an elapsed-time and duration label. Tapping the photo, touching
 * the video or reaching the end of playback closes the screen. progressUpdater reposts itself on
 * handler every second, so each exit path removes it from the handler to end that loop.
 */
package com.garvitec.android.camera45.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.bm.library.PhotoView;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.ImageDownloader;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 浏览单张图片
 */

public class SingleImageBrowseActivity extends BaseActivity implements View.OnClickListener {
    private PhotoView photoView;
    private VideoView videoView;
    private McImageView downloadView;
    private McTextView currentTimeView,durationTimeView;
    
    /**
     * Overwritten by the intent extra and may become null, which the TextUtils.isEmpty checks
     * treat like an empty path.
     */
    private String mediaPath = "";
    private int durationSeconds,currentSeconds;
    /**
     * Set on completion. If the player is prepared again afterwards, onPrepared then shows the
     * full duration instead of 00:00.
     */
    private boolean finished = false;
    
    /**
     * Created with the activity on the main thread, so progressUpdater's label updates run there.
     */
    Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_browse);
        
        Intent i = getIntent();
        mediaPath = i.getStringExtra("img");
        
        initViews();
        
        bindListeners();
    }
    
    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.photo_view);
        photoView.enable();
        photoView.enableRotate();
        
        videoView = (VideoView) findViewById(R.id.diaryVideo);
        downloadView = (McImageView) findViewById(R.id.downloadImg);
        currentTimeView = (McTextView) findViewById(R.id.currentTimeView);
        durationTimeView = (McTextView) findViewById(R.id.durationTimeView);
        
        // An empty or missing path leaves every view as the layout defines it.
        if (!TextUtils.isEmpty(mediaPath)) {
            // The "http" test comes first, so a remote path ending in .mp4 is still shown as an
            // image and never gets the download button.
            if (mediaPath.contains("http")) {
                photoView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                Picasso.with(this).load(HttpClient.serverUrl(mediaPath)).into(photoView);
            } else {
                // A substring test, not a suffix test: a local path containing ".jpg" anywhere is
                // treated as an image, and ".jpg" wins over ".mp4".
                if (mediaPath.contains(".jpg")) {
                    downloadView.setVisibility(View.VISIBLE);
                    
                    photoView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    Picasso.with(this).load(Uri.fromFile(new File(mediaPath))).into(photoView);
                } else if (mediaPath.contains(".mp4")) {
                    photoView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    
                    currentTimeView.setVisibility(View.VISIBLE);
                    durationTimeView.setVisibility(View.VISIBLE);
    
                    try {
                        videoView.requestFocus();
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaplayer) {
                                // getDuration is in milliseconds, and integer division drops the
                                // remainder, e.g. 65400 ms gives 65 seconds.
                                durationSeconds = videoView.getDuration() / 1000;
                                if (finished) {
                                    currentTimeView.setText(AppUtils.formatTime(durationSeconds));
                                } else {
                                    currentTimeView.setText("00:00");
                                }
                                durationTimeView.setText(" / " + AppUtils.formatTime(durationSeconds));
                                
                                mediaplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                    @Override
                                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                        // The view's background stays until the first video frame
                                        // is drawn and is then cleared so the video shows through.
                                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                            videoView.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        // Returning true marks every info event as handled.
                                        return true;
                                    }
                                });
                            }
                        });
                        
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaplayer) {
                                finished = true;
                                currentTimeView.setText(AppUtils.formatTime(durationSeconds));
                                durationTimeView.setText(" / " + AppUtils.formatTime(durationSeconds));
                                // The repeating updater is removed before finish, otherwise it
                                // would keep posting against the closing screen.
                                handler.removeCallbacks(progressUpdater);
                                finish();
                            }
                        });
                        
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning true marks the error as handled, so the completion
                                // listener does not fire and the screen stays open on a stopped
                                // video.
                                videoView.stopPlayback();
                                return true;
                            }
                        });
                        
                        videoView.setVideoPath(mediaPath);
                        
                        // Nothing is playing yet at this point, so togglePlayback takes the start
                        // branch, which also begins the progress loop.
                        togglePlayback();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    private void bindListeners() {
        photoView.setOnClickListener(this);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the video closes the screen. Returning false leaves the event
                // unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(progressUpdater);
                    finish();
                }
                return false;
            }
        });
        downloadView.setOnClickListener(this);
    }
    
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
            // Calling run directly sets the label at once and schedules the next tick 1000 ms
            // later.
            progressUpdater.run();
        }
    }
    
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Milliseconds are truncated to whole seconds, e.g. 2999 ms shows as 2.
            currentSeconds = videoView.getCurrentPosition() / 1000;
            currentTimeView.setText(AppUtils.formatTime(currentSeconds));
            handler.postDelayed(this, 1000);
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_view:
                finish();
                break;
            
            case R.id.downloadImg:
                // Downloads only when the path names an existing local file. Otherwise the user
                // gets an error toast.
                if (!TextUtils.isEmpty(mediaPath) && new File(mediaPath).exists()) {
                    ImageDownloader.download(this, mediaPath);
                } else {
                    AppUtils.showToast(this, "文件损坏", 1);
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop for exits that did not go through the completion or touch
        // handlers, such as the back button.
        handler.removeCallbacks(progressUpdater);
        pauseVideo();
    }
    
    private void pauseVideo() {
        // Pauses only when the .mp4 branch made the video visible, so image views skip it.
        if (videoView!=null && videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }
    }
}
