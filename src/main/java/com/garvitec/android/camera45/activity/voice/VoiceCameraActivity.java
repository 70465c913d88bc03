/*
 * Runs a camera screen that, in photo mode, keeps an audio recording going and saves each photo
 * paired with the audio captured since the previous shot, and in video mode records camera clips
 * while a 120-step progress bar fills. onResume builds a CameraHolder that opens the camera and
 * starts the preview, and the surface callback restarts the preview once the surface exists;
 * onPause ends any clip, releases the camera and stops the audio. A photo tap runs takePhoto,
 * whose picture callback stops the audio, writes the JPEG, saves the records, restarts the preview
 * and starts a fresh audio recording. A video tap runs toggleVideoRecording, which hands the
 * unlocked camera to a MediaRecorder and starts RecordTimerThread; a second tap or the bar's
 * completion stops the clip through resetProgress. captureMode, isVideoRecording, recording and
 * timeStamp are read and changed across all of these paths.
 */
package com.garvitec.android.camera45.activity.voice;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.github.mmin18.widget.RealtimeBlurView;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.DiaryActivityNew;
import com.garvitec.android.camera45.activity.diary.DiaryCameraActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.AudioRecorder;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.camera2.CameraCompat;
import com.garvitec.android.camera45.view.LineProgressBar;
import com.garvitec.android.camera45.view.McImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Camera screen with two modes: photo mode (captureMode 1) keeps an audio recording running while
 * the preview is shown, and video mode (captureMode 2) stops that recording and records a clip
 * from the camera while a timed progress bar runs.
 */
public class VoiceCameraActivity extends BaseActivity implements View.OnClickListener {
    private McImageView backImg, cameraImg, cameraVideoImg;
    RealtimeBlurView blurView;
    private McImageView headSwitchImg;
    private View header;
    private McImageView switchImg;
    private McImageView centerLogo;
    private McImageView blurVideoImg;
    private McImageView flashModeAutoImg;
    private McImageView gridLineSwitchImg;
    private McImageView gridLineImg;
    private boolean gridLineOn = false;
    /**
     * Set by switchCamera and cleared 200 ms after the new preview starts; while it is set,
     * startPreview schedules the head-switch button to become clickable again.
     */
    private boolean previewRestarting = false;
    private boolean videoMode = false;
    /**
     * Audio recorder for photo mode; startRecording replaces it with a new instance each time, so
     * stopRecording only reaches the latest one.
     */
    AudioRecorder videoRecorder;
    /**
     * True while videoRecorder is running; stopRecording checks it, so a repeated stop does not
     * reach the recorder twice.
     */
    private Boolean recording = false;
    private String photoFileName;
    private String videoFileName = "";
    /**
     * Stamp of the current audio recording in yyyyMMdd_HHmmss form; the next photo is named
     * IMG_<stamp>.jpg and linked to <stamp>.aac, so the audio started at stamp T is joined to the
     * photo taken before the following startRecording.
     */
    private String timeStamp = "";
    private LineProgressBar progressBar;
    private SurfaceView previewSurface;
    /**
     * Created fresh for each clip in toggleVideoRecording and released either on its failure path
     * or in resetProgress.
     */
    private MediaRecorder mediaRecorder;

    /**
     * Rebuilt in every onResume; its camera field is read directly by toggleVideoRecording,
     * resetProgress, takePhoto and pictureCallback.
     */
    private VoiceCameraActivity.CameraHolder cameraHolder;
    private CameraCompat cameraManager;

    private long clickTime;
    // 1 = photo mode, 2 = video mode
    private int captureMode = 1;
    private int previewSize = 960;
    private boolean isVideoRecording = false;

    /**
     * Start time of the current clip in epoch milliseconds; it begins at 0, so the first video tap
     * always passes the 1000 ms check in onClick.
     */
    private long lastRecordTime = 0;

    /**
     * When true, leaving by back opens the diary instead of only finishing this screen.
     */
    private boolean isMainPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_camera);
        AnswersLogger.logActivityView(this, String.valueOf(AppPreferences.getUserID(this)));
        // Keeps false when the launching intent has no isMainPage extra; the camera itself is
        // opened only in onResume.
        isMainPage = getIntent().getBooleanExtra("isMainPage", isMainPage);
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
        cameraVideoImg.setOnClickListener(this);
        // When the bar reports completion, the clip is stopped through the same toggle the video
        // button uses; the timer thread fills 120 steps at 500 ms each, about 60 s.
        progressBar.setOnProgressListener(new LineProgressBar.ProgressListener() {
            @Override
            public void onProgressComplete() {
                toggleVideoRecording();
            }
        });
        gridLineSwitchImg.setOnClickListener(this);
        headSwitchImg.setOnClickListener(this);
        switchImg.setOnClickListener(this);
    }

    private void findViews() {
        backImg = (McImageView) findViewById(R.id.imgBack);
        // Pads the header by the status bar height so its content sits below the bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_voice);
        header = findViewById(R.id.header);
        blurView = (RealtimeBlurView) findViewById(R.id.blurView);
        blurVideoImg = (McImageView) findViewById(R.id.voiceCameraBlurVedio);
        header.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
        cameraImg = (McImageView) findViewById(R.id.voiceCameraImg);
        cameraVideoImg = (McImageView) findViewById(R.id.voiceCameraVideo);
        progressBar = (LineProgressBar) findViewById(R.id.lineProgressBar);
        flashModeAutoImg = (McImageView) findViewById(R.id.voiceFlashModeAutoImg);
        gridLineImg = (McImageView) findViewById(R.id.voiceGridLineImg);
        gridLineSwitchImg = (McImageView) findViewById(R.id.voiceGridlineSwitchImg);
        headSwitchImg = (McImageView) findViewById(R.id.voiceCameraHeadSwitchImg);
        switchImg = (McImageView) findViewById(R.id.voiceSwitchImg);
        previewSurface = (SurfaceView) findViewById(R.id.voiceSurfaceView);
        previewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface is made after onResume, so the preview starts again on it.
                cameraHolder.stopCamera();
                cameraHolder.startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous holder's camera was released in onPause, so each resume starts from new
        // objects and lens index 0.
        cameraManager = new CameraCompat(this);
        cameraHolder = new VoiceCameraActivity.CameraHolder();
        cameraHolder.startCamera();
        // Light status 1 shows the auto-flash indicator; updateFlashMode reads the same preference
        // to choose auto or off.
        if (AppPreferences.getLightstatus(context) == 1) {
            flashModeAutoImg.setVisibility(View.VISIBLE);
        } else {
            flashModeAutoImg.setVisibility(View.GONE);
        }
        // Audio runs only in photo mode; in video mode the clip recorder takes sound from the
        // camcorder source itself.
        if (captureMode == 1) {
            startRecording();
        }
    }

    private void startRecording() {
        // Each call makes a new stamp and a new AudioRecorder in today's media folder (media dir
        // plus compact date), built from the same expression pictureCallback uses for the photo
        // folder.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filePath = AppConstants.getMediaDir(this) + DateUtil.currentDateCompact();
        videoRecorder = new AudioRecorder(filePath, timeStamp);
        videoRecorder.start();
        recording = true;
    }

    private void stopRecording() {
        // Only stops a running recorder, then clears the flag in either case.
        if (recording) {
            videoRecorder.stop();
        }
        recording = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running clip is ended first, since its recorder uses the camera released below.
        if (isVideoRecording) {
            toggleVideoRecording();
        }
        // After this the holder's camera is null, so takePhoto and startPreview find no camera
        // until the next onResume opens one.
        cameraHolder.stopCamera();
        if (recording) {
            stopRecording();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // Back from the main entry goes to the diary; otherwise the screen just closes.
                if (isMainPage) {
                    openDiary();
                } else {
                    finish();
                }
                break;
            case R.id.voiceGridlineSwitchImg:
                if (gridLineOn) {
                    gridLineOn = false;
                    gridLineSwitchImg.setImageResource(R.drawable.voice_subline_off);
                    gridLineImg.setVisibility(View.GONE);
                } else {
                    gridLineOn = true;
                    gridLineSwitchImg.setImageResource(R.drawable.voice_subline_on);
                    gridLineImg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.voiceCameraHeadSwitchImg:
                // The button stays locked from here until 200 ms after switchCamera's preview
                // starts, so quick repeated taps do not start another switch mid-way.
                if (headSwitchImg.getVisibility() == View.VISIBLE) {
                    headSwitchImg.setClickable(false);
                    cameraHolder.switchCamera();
                }
                break;
            case R.id.voiceSwitchImg:
                if (switchImg.getVisibility() == View.VISIBLE) {
                    // Leaving video mode starts a new audio recording to pair with the next photo;
                    // entering it stops the audio and keeps the bar hidden until a clip starts.
                    if(videoMode) {
                        videoMode = false;
                        cameraVideoImg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        cameraImg.setVisibility(View.VISIBLE);
                        switchImg.setImageResource(R.drawable.voice_tp_video);
                        captureMode = 1;
                        startRecording();
                    } else {
                        videoMode = true;
                        cameraVideoImg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        cameraImg.setVisibility(View.GONE);
                        switchImg.setImageResource(R.drawable.voice_video_tp);
                        captureMode = 2;
                        stopRecording();
                    }
                }
                break;
            case R.id.voiceCameraImg:
                // Acts only in photo mode; the blur and locked buttons stay until pictureCallback
                // or a failure in takePhoto restores them.
                if (cameraImg.getVisibility() == View.VISIBLE) {
                    if (captureMode == 1) {
                        blurView.setVisibility(View.VISIBLE);
                        gridLineSwitchImg.setClickable(false);
                        headSwitchImg.setClickable(false);
                        cameraImg.setClickable(false);
                        takePhoto();
                    }
                }
                break;
            case R.id.voiceCameraVideo:
                clickTime = (new Date()).getTime();
                // Ignores taps within 1000 ms of the last clip start: a start at 10000 ms followed
                // by a tap at 10800 ms (difference 800) is dropped, while a tap at 11200 ms stops
                // the clip.
                if(clickTime-lastRecordTime <= 1000 ) return;
                // Shows the bar and blur and hides the lens switch before toggling; on a stop,
                // toggleVideoRecording and resetProgress then set these back.
                if (cameraVideoImg.getVisibility() == View.VISIBLE) {
                    gridLineSwitchImg.setClickable(false);
                    headSwitchImg.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    blurView.setVisibility(View.VISIBLE);
                    headSwitchImg.setVisibility(View.GONE);
                    toggleVideoRecording();
                }
                break;
        }
    }

    private void openDiary() {
        Intent intent = new Intent(this, DiaryActivityNew.class);
        // CLEAR_TOP returns to an existing diary activity in this task, closing the screens above
        // it, rather than stacking a new one; this screen is finished either way.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the back icon; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMainPage) {
                openDiary();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Owns the single open Camera and the index of the lens in use; camera is null whenever no
     * camera is open.
     */
    private class CameraHolder {
        private int cameraId = 0;
        private Camera camera;

        public void startCamera() {
            startPreview(cameraId);
        }

        public void stopCamera() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // The current lens is released before the next index is opened; the index wraps modulo
            // the camera count, so with two cameras it goes 0, 1, 0.
            cameraId = (cameraId + 1) % cameraManager.getCameraCount();
            previewRestarting = true;
            startPreview(cameraId);
        }

        private void startPreview(int cameraId) {
            try {

                camera = openCamera(cameraId);
                // A failed open leaves camera null, and the preview is simply not started.
                if (camera == null) return;
                Camera.Parameters parameters = camera.getParameters();
                if (parameters == null) return;

                Camera.Size size;

                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                // Targets a square of the screen width: with width 1080, sizes 1920x1080, 1280x720
                // and 960x720 score 840, 560 and 480, so 960x720 is used.
                size = findBestPreviewSize(previewSizes, screenWidth, screenWidth);


                parameters.setPreviewSize(size.width, size.height);
                // Continuous picture focus is used only where the lens lists it.
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                if (Camera.Parameters.SCENE_MODE_SPORTS.equals(parameters.getSceneMode())) {
                    parameters.setSceneMode(Camera.Parameters.SCENE_MODE_SPORTS);
                }


                // The parameters are applied before the flash update, which reads them back from
                // the camera.
                camera.setParameters(parameters);
                updateFlashMode();
                camera.setDisplayOrientation(cameraManager.getDisplayOrientation(
                        VoiceCameraActivity.this, cameraId));
                camera.setPreviewDisplay(previewSurface.getHolder());
                camera.startPreview();
                CameraCompat.OrientationInfo info = new CameraCompat.OrientationInfo();
                cameraManager.getCameraInfo(cameraId, info);
                int facing = info.facing;
                // Only a preview started by switchCamera re-enables the head-switch button, after
                // a 200 ms delay on the main thread.
                if (previewRestarting) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            headSwitchImg.setClickable(true);
                            previewRestarting = false;
                        }
                    }, 200);
                }

            } catch (IOException | RuntimeException ex) {
                // Any setup error, including the NoSuchElementException that Collections.min
                // throws for an empty size list, releases the half-configured camera.
                ex.printStackTrace();
                releaseCamera();
            }
        }

        private Camera openCamera(int id) {
            // Any exception from opening is printed and turned into a null return.
            Camera camera = null;
            try {
                camera = cameraManager.openCamera(id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return camera;
        }

        private void releaseCamera() {
            // Detaches any preview callback before release, and nulling the field makes later
            // releases do nothing.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }

        /**
         * Returns unchanged when there is no camera or the lens reports no flash modes (the Camera
         * API gives null then); otherwise chooses auto for light status 1 and off for any other
         * value, each only if supported.
         */
        public void updateFlashMode() {
            if (camera == null) return;
            Camera.Parameters parameters = camera.getParameters();

            if (parameters.getSupportedFlashModes() == null) return;


            if (AppPreferences.getLightstatus(VoiceCameraActivity.this) == 1) {
                if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                }
            } else {
                if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            camera.setParameters(parameters);
        }
    }

    /**
     * Reached from the video button and from the progress bar's completion listener. Starting
     * records video from the camera to the capture file, sets isVideoRecording and launches the
     * timer thread.
     */
    private void toggleVideoRecording() {
        // Stop branch: hides the bar and video button and shows the video blur image, then
        // resetProgress stops and saves the clip and restores the controls.
        if (isVideoRecording) {
            progressBar.setVisibility(View.GONE);
            cameraVideoImg.setVisibility(View.GONE);
            blurVideoImg.setVisibility(View.VISIBLE);
            resetProgress();
        } else {
            // Stamped before setup, so the 1000 ms check in onClick counts from this start attempt
            // even if it fails.
            lastRecordTime = (new Date()).getTime();
            File captureFile = createOutputFile(2);
            videoFileName = "";
            videoFileName = captureFile.getName();
            mediaRecorder = new MediaRecorder();
            try {
                // The clip is recorded at the current preview size, read while the camera is still
                // locked to this process.
                Camera.Size size = cameraHolder.camera.getParameters().getPreviewSize();
                // MediaRecorder can only use the camera after it is unlocked here; resetProgress
                // or the catch below locks it again.
                cameraHolder.camera.unlock();
                mediaRecorder.setCamera(cameraHolder.camera);
                // MediaRecorder needs its sources set before the output format and the encoders
                // after it; a different order makes these setters throw IllegalStateException.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoSize(size.width, size.height);
                // A fixed 90-degree hint is written for every clip, whichever lens is in use.
                mediaRecorder.setOrientationHint(90);
                mediaRecorder.setOutputFile(captureFile.getPath());
                mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                // On failure the recorder is released, the camera relocked for the preview, and
                // the controls onClick changed are put back; isVideoRecording stays false and no
                // timer starts.
                e.printStackTrace();
                mediaRecorder.release();
                cameraHolder.camera.lock();
                progressBar.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
                headSwitchImg.setVisibility(View.VISIBLE);
                headSwitchImg.setClickable(true);
                gridLineSwitchImg.setClickable(true);
                return;
            }
            isVideoRecording = true;
            new VoiceCameraActivity.RecordTimerThread().start();
        }
    }

    /**
     * Returns null when the folder cannot be created or the mode is neither 1 nor 2; mode 1 gives
     * IMG_<stamp>.jpg and mode 2 VID_<stamp>.mp4, stamped to the second.
     */
    private static File createOutputFile(int captureMode) {
        File mediaStorageDir = new File(AppConstants.PICTURES_CAMERA_DIR);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File outputFile;
        if (captureMode == 1) {
            outputFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (captureMode == 2) {
            outputFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return outputFile;

    }

    /**
     * One thread per clip; after isVideoRecording turns false, its next pass zeroes the bar and
     * ends the loop, so it outlives its clip by at most one 500 ms sleep.
     */
    private class RecordTimerThread extends Thread {
        private volatile boolean stopped = false;

        @Override
        public void run() {
            // progress advances every 500 ms
            progressBar.setMax(120);
            // Counts steps from 1, so 120 steps at one per half second fill the bar in about 60 s.
            int second = 0;
            while (!stopped) {
                if (isVideoRecording) {
                    ++second;
                    progressBar.setProgress(second);
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressBar.setProgress(0);
                    stopped = true;
                }
            }
        }

    }

    /**
     * Stops the clip, saves its record and sets the bar and buttons back for the next clip.
     */
    private void resetProgress() {
        // Does nothing unless a clip is running, so only the first of repeated stop calls saves a
        // record.
        if (isVideoRecording) {
            mediaRecorder.stop();
            mediaRecorder.release();
            // Relocking gives the camera back to this process for the preview and for takePhoto.
            cameraHolder.camera.lock();
            // Type 2 matches captureMode 2 for video; the path is the capture folder plus the VID_
            // name set when the clip started.
            DiaryCameraActivity.saveRecord(this, videoFileName, 2, AppConstants.PICTURES_CAMERA_DIR + File.separator + videoFileName, null);
            isVideoRecording = false;
            progressBar.setProgress(0);
            blurVideoImg.setVisibility(View.GONE);
            blurView.setVisibility(View.GONE);
            cameraVideoImg.setVisibility(View.VISIBLE);
            headSwitchImg.setVisibility(View.VISIBLE);
            headSwitchImg.setClickable(true);
            gridLineSwitchImg.setClickable(true);
        }
    }


    /**
     * Rotation 90 is written into the camera parameters for the JPEG output. Failures while
     * applying it are printed and the blur and buttons are set back.
     */
    private void takePhoto() {
        // With no open camera, the blur and buttons locked by onClick are restored at once.
        if (cameraHolder.camera == null) {
            blurView.setVisibility(View.GONE);
            gridLineSwitchImg.setClickable(true);
            headSwitchImg.setClickable(true);
            cameraImg.setClickable(true);
            return;
        }
        try {
            Camera.Parameters params = cameraHolder.camera.getParameters();
            params.setRotation(90);
            cameraHolder.camera.setParameters(params);
            // The name reuses the running audio's timeStamp, so the photo and the audio it is
            // paired with share one stamp.
            photoFileName = "IMG_" + timeStamp + ".jpg";
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            cameraHolder.camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            blurView.setVisibility(View.GONE);
            gridLineSwitchImg.setClickable(true);
            headSwitchImg.setClickable(true);
            cameraImg.setClickable(true);
        }

    }

    /**
     * Saves the photo beside the voice recorded since the last one, paired as the diary camera
     * pairs them, then unlocks the buttons and records on.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Audio is stopped first, so its file is finished before its record is saved and
            // linked.
            stopRecording();
            String rootDir = AppConstants.getMediaDir(VoiceCameraActivity.this) + DateUtil.currentDateCompact();
            String audioFile = rootDir + File.separator + timeStamp + ".aac";
            boolean photoSaved = false;
            try {
                FileOutputStream out = new FileOutputStream(rootDir + File.separator + photoFileName);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                photoSaved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The audio record (type 3) is saved even when the photo write fails; the photo record
            // (type 1) carries the audio path as its link.
            DiaryCameraActivity.saveRecord(VoiceCameraActivity.this, timeStamp + ".aac", 3, audioFile, null);
            if (photoSaved) {
                DiaryCameraActivity.saveRecord(VoiceCameraActivity.this, photoFileName, 1, rootDir + File.separator + photoFileName, audioFile);
            }
            // The Camera API stops the preview after takePicture, so it is restarted here before
            // the controls come back.
            cameraHolder.camera.startPreview();
            blurView.setVisibility(View.GONE);
            gridLineSwitchImg.setClickable(true);
            headSwitchImg.setClickable(true);
            cameraImg.setClickable(true);
            // A new audio recording with a fresh stamp begins, to pair with the next photo.
            startRecording();
        }
    };

    /**
     * Picks the size with the least summed width and height distance from the target, as computed
     * in distanceTo.
     */
    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes,
                                                   final int width, final int height) {
        Camera.Size bestSize = Collections.min(sizes, new Comparator<Camera.Size>() {
            private int distanceTo(Camera.Size size) {
                return Math.abs(width - size.width) + Math.abs(height - size.height);
            }

            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return distanceTo(s1) - distanceTo(s2);
            }
        });
        return bestSize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image loader provided by BaseActivity when the screen is destroyed.
        getImageLoader().release();
    }
}
