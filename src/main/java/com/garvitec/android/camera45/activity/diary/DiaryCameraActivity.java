/*
 * Runs a combined photo and video capture screen. The camera is driven by the shared
 * CameraController singleton, and this activity acts as its view host, supplying the preview
 * container and a CameraView built in getCameraHelper. A photo tap starts an AudioRecorder keyed
 * by a timestamp and captures a JPEG. PhotoSaveTask then waits a second, stops the recorder, and
 * stores both the sound file and the photo as CameraPhotosModel rows through saveRecord. A video
 * tap starts recording; RecordProgressThread fills a progress bar, and when the bar completes the
 * clip stops. VideoSaveTask then copies the clip and records it, and the camera lifecycle follows
 * onResume, onPause and onDestroy.
 */
package com.garvitec.android.camera45.activity.diary;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.github.mmin18.widget.RealtimeBlurView;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.AudioRecorder;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.camera.CameraManager;
import com.garvitec.android.camera45.utils.camera.CameraView;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.callback.CameraViewHost;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.EFouceMode;
import com.garvitec.android.camera45.utils.camera.constant.EPreviewScaleType;
import com.garvitec.android.camera45.view.LineProgressBar;
import com.garvitec.android.camera45.view.McImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryCameraActivity extends BaseActivity implements View.OnClickListener, CameraControl, CameraViewHost {
    private FrameLayout previewContainer;
    //点击视频录制的时间
    private long clickTime;

    private McImageView backButton;

    private View header;
    private McImageView titleLogo;
    private McImageView videoButton;
    private McImageView flashModeView;
    private McImageView gridLineView;
    private McImageView gridLineSwitchView;
    private McImageView headSwitchView;
    private McImageView modeSwitchView;
    private McImageView blurVideoView;
    private McImageView photoButton;
    RealtimeBlurView blurView;
    private LineProgressBar progressBar;

    private boolean gridLineOn = false;
    private boolean headSwitchBusy = false;

    /**
     * Changes together with captureMode in onClick; videoMode picks which capture button is shown,
     * and captureMode 1 is required before the photo path runs.
     */
    private boolean videoMode = false;

    // 1 = 拍照, 2 = 视频
    private int captureMode = 1;
    //实时相机
    private CameraView cameraController;

    /**
     * True from preparePhotoSave until releasePhotoSave. It makes photoFileWriter.stop run once,
     * although releasePhotoSave is called from both doPhotoSave and onPhotoSaved.
     */
    private Boolean photoSaving = false;
    private AudioRecorder photoFileWriter;

    private String photoFileName;
    private String videoFileName = "";
    /**
     * Set per photo by preparePhotoSave and read later by PhotoSaveTask to name the .aac file. It
     * stays fixed while that task runs because the photo button is unclickable until onPhotoSaved.
     */
    private String timestamp = "";

    private AsyncTask<String, String, String> currentTask;

    /**
     * Last raw value from the orientation listener, passed to every capture call; it stays at the
     * default 0 until the first reading.
     */
    private int orientationDegrees;
    private OrientationEventListener orientationListener;
    /**
     * Stays 0 until the first layout pass measures the header; it is passed to capture along with
     * the orientation.
     */
    private int headerHeight = 0;

    /**
     * Becomes true when recording starts. It turns false only in resetVideoUi after VideoSaveTask
     * finishes, not when stop is tapped.
     */
    private boolean recording = false;

    /**
     * 0 when idle. The value enforces the one-second minimum clip and identifies which
     * RecordProgressThread belongs to the live recording.
     */
    private long recordStartTime = 0;
    private boolean fromMainPage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary_camera);
        AnswersLogger.logActivityView(this, String.valueOf(AppPreferences.getUserID(this)));

        // Falls back to false when the extra is absent; it decides whether back opens the diary
        // list or just finishes.
        fromMainPage = getIntent().getBooleanExtra("isMainPage", fromMainPage);

        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);
        header = findViewById(R.id.header);
        // Pads the header by the status bar height so its content starts below the bar.
        header.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        titleLogo = (McImageView) findViewById(R.id.center_logo);
        titleLogo.setImageResource(R.drawable.title_voice);

        header = findViewById(R.id.header);
        blurView = (RealtimeBlurView) findViewById(R.id.blurView);
        blurVideoView = (McImageView) findViewById(R.id.voiceCameraBlurVedio);
        header.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));

        photoButton = (McImageView) findViewById(R.id.voiceCameraImg);
        videoButton = (McImageView) findViewById(R.id.voiceCameraVideo);
        progressBar = (LineProgressBar) findViewById(R.id.lineProgressBar);

        flashModeView = (McImageView) findViewById(R.id.voiceFlashModeAutoImg);
        gridLineView = (McImageView) findViewById(R.id.voiceGridLineImg);
        gridLineSwitchView = (McImageView) findViewById(R.id.voiceGridlineSwitchImg);
        headSwitchView = (McImageView) findViewById(R.id.voiceCameraHeadSwitchImg);
        modeSwitchView = (McImageView) findViewById(R.id.voiceSwitchImg);

        previewContainer = (FrameLayout) findViewById(R.id.surfaceViewPhoto);

        // The listener removes itself on its first call, so headerHeight is measured once, after
        // the header has real dimensions.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = header.getHeight();
                Log.i("45camera", "headHeight ==========" + headerHeight);
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        gridLineSwitchView.setOnClickListener(this);
        headSwitchView.setOnClickListener(this);
        modeSwitchView.setOnClickListener(this);

        // Completion fires while recording is true, so toggleVideoRecording takes its stop branch;
        // this is what ends a clip automatically.
        progressBar.setOnProgressListener(new LineProgressBar.ProgressListener() {
            @Override
            public void onProgressComplete() {
                toggleVideoRecording();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgBack) {
            if (fromMainPage) {
                openDiaryList();
            } else {
                finish();
            }
        } else if (i == R.id.voiceGridlineSwitchImg) {
            if (gridLineOn) {
                gridLineOn = false;
                gridLineSwitchView.setImageResource(R.drawable.voice_subline_off);
                gridLineView.setVisibility(View.GONE);
            } else {
                gridLineOn = true;
                gridLineSwitchView.setImageResource(R.drawable.voice_subline_on);
                gridLineView.setVisibility(View.VISIBLE);
            }
        } else if (i == R.id.voiceCameraHeadSwitchImg) {
            // Acts only while the button is shown; it is hidden for the whole of a recording.
            if (headSwitchView.getVisibility() == View.VISIBLE) {
                // The button is disabled for 200 ms around the switch so rapid taps cannot queue
                // several camera switches.
                headSwitchView.setClickable(false);
                headSwitchBusy = true;
                if (headSwitchBusy) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            headSwitchView.setClickable(true);
                            headSwitchBusy = false;
                        }
                    }, 200);
                }
                CameraController.getInstance().switchCamera();
            }
        } else if (i == R.id.voiceSwitchImg) {
            // Ignored during recording, so the capture type cannot change in the middle of a clip.
            if (modeSwitchView.getVisibility() == View.VISIBLE && !recording) {
                if (videoMode) {
                    videoMode = false;
                    videoButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    photoButton.setVisibility(View.VISIBLE);
                    modeSwitchView.setImageResource(R.drawable.voice_tp_video);
                    captureMode = 1;

                } else {
                    videoMode = true;
                    videoButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoButton.setVisibility(View.GONE);
                    modeSwitchView.setImageResource(R.drawable.voice_video_tp);
                    captureMode = 2;
                }
            }
        } else if (i == R.id.voiceCameraImg) {
            //拍照
            if (photoButton.getVisibility() == View.VISIBLE && captureMode == 1) {
                // preparePhotoSave must run first because it sets timestamp, which photoFileName
                // is built from. A stamp of the form yyyyMMdd_HHmmss gives a name of IMG_, then
                // that stamp, then .jpg. The blur overlay and the disabled buttons block another
                // shot until onPhotoSaved.
                preparePhotoSave();
                blurView.setVisibility(View.VISIBLE);
                headSwitchView.setClickable(false);
                photoButton.setClickable(false);
                photoFileName = "IMG_" + timestamp + ".jpg";
                // The same CameraView also records video, so its type is set to photo before each
                // capture.
                cameraController.setCameraType(ECameraType.CAMERA_TAKE_PHOTO);
                CameraController.getInstance().capture(1, photoFileName, orientationDegrees, headerHeight);
                currentTask = new PhotoSaveTask();
                // Arguments are the file name and fileType 1, which saveRecord treats as a photo.
                currentTask.execute(photoFileName, String.valueOf(1));
            }

        } else if (i == R.id.voiceCameraVideo) {
            // 视频
            clickTime = new Date().getTime();
            // Taps within one second of the recording start are ignored, so a clip cannot be
            // stopped before one second. For example, a start at 10000 ms and a tap at 10800 ms
            // gives 800, which is 1000 or less, so the tap is ignored. When idle, recordStartTime
            // is 0, the difference is huge, and starting always passes.
            if (clickTime - recordStartTime <= 1000) {
                //不足一秒不能保存
                return;
            }
            if (videoButton.getVisibility() == View.VISIBLE) {
                headSwitchView.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);

                //点击一瞬间 防止多次点击
                blurView.setVisibility(View.VISIBLE);
                // Hidden for the length of the recording; resetVideoUi shows it again.
                headSwitchView.setVisibility(View.GONE);

                toggleVideoRecording();
            }

        }
    }

    private void preparePhotoSave() {
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Media goes under a per-day folder made of the media dir plus the compact current date;
        // PhotoSaveTask rebuilds the same path.
        String rootDir = AppConstants.getMediaDir(this) + DateUtil.currentDateCompact();
        // The recorder gets the same rootDir and timestamp from which doPhotoSave later builds the
        // .aac path it records.
        photoFileWriter = new AudioRecorder(rootDir, timestamp);
        photoFileWriter.start();
        photoSaving = true;
    }

    /**
     * 启动或者停止录制视频
     */
    private void toggleVideoRecording() {
        // While recording, this is the stop branch. It hides the controls and shows blurVideoView
        // until resetVideoUi runs after the copy.
        if (recording) {
            progressBar.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            blurVideoView.setVisibility(View.VISIBLE);
            //停止录制视频
            stopVideoRecording();
        } else {
            //每次都保存新的视频
            videoFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            videoFileName = "VID_" + videoFileName + ".mp4";
            // The type switches to video before capture, because a photo may have set it last.
            cameraController.setCameraType(ECameraType.CAMERA_VIDEO);
            CameraController.getInstance().capture(1, videoFileName, orientationDegrees, headerHeight);
            // Set before the thread is created, because RecordProgressThread takes this value as
            // its identity when constructed.
            recordStartTime = new Date().getTime();

            recording = true;
            new RecordProgressThread().start();
        }
    }

    private void stopVideoRecording() {
        CameraController.getInstance().stopRecording();
        // videoFileName still holds the name generated at start, so the copy and the record refer
        // to the clip just stopped.
        currentTask = new VideoSaveTask();
        currentTask.execute(videoFileName, String.valueOf(2));
    }

    /**
     * Advances the bar while its own recording is live, then resets the bar to 0 and exits.
     * startTime copies recordStartTime at construction, so an older thread ends once recording
     * turns false or a new recording changes recordStartTime.
     */
    private class RecordProgressThread extends Thread {
        private volatile boolean stopRequested = false;
        private final long startTime = recordStartTime;

        @Override
        public void run() {
            // 120 steps at one step per 500 ms fill the bar after about 60 seconds.
            progressBar.setMax(120);
            int progress = 0;
            while (!stopRequested) {
                if (recording && recordStartTime == startTime) {
                    progress = progress + 1;
                    progressBar.setProgress(progress);
                    try {
                        // An interrupt is only printed and the loop goes on; only the
                        // recording-state check ends it.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressBar.setProgress(0);
                    stopRequested = true;
                }
            }
        }
    }

    /**
     * 重置一些状态
     */
    private void resetVideoUi() {
        // Runs after VideoSaveTask finishes. Zeroing recordStartTime lets the next tap pass the
        // one-second check, and clearing recording ends any running progress thread.
        recordStartTime = 0;
        recording = false;
        progressBar.setProgress(0);
        blurVideoView.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
        videoButton.setVisibility(View.VISIBLE);
        headSwitchView.setVisibility(View.VISIBLE);
        headSwitchView.setClickable(true);
    }

    @Override
    protected void onResume() {
        // A new listener is created on each resume and disabled in onPause. Readings include -1
        // (ORIENTATION_UNKNOWN), which is stored as is.
        orientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                orientationDegrees = orientation;
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        super.onResume();
        // setViewHost runs on every resume, paired with pause in onPause and release in onDestroy.
        CameraController.getInstance().setViewHost(this);
        CameraController.getInstance().resume();

        // The flash indicator shows only when the stored light status equals 1.
        if (AppPreferences.getLightstatus(context) == 1) {
            flashModeView.setVisibility(View.VISIBLE);
        } else {
            flashModeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onPause();
        CameraController.getInstance().pause();
    }

    /**
     * doPhotoSave runs on a background thread; onPhotoSaved runs back on the main thread through
     * onPostExecute.
     */
    private class PhotoSaveTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return doPhotoSave(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onPhotoSaved(s);
        }

        protected String doPhotoSave(String... params) {
            try {
                // The wait comes before releasePhotoSave. The recorder started in preparePhotoSave
                // therefore runs for at least a second, and the capture has that long to produce
                // the source file.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.getMessage();
            }

            releasePhotoSave();
            int fileType = Integer.parseInt(params[1]);
            String photoFileName = params[0];

            // The source is the capture output under PICTURES_CAMERA_DIR; the destination is the
            // per-day media folder, created below if it is absent.
            String photosourceFile = AppConstants.PICTURES_CAMERA_DIR + File.separator + photoFileName;
            String rootDir = AppConstants.getMediaDir(DiaryCameraActivity.this) + DateUtil.currentDateCompact();
            String photodestFile = rootDir + File.separator + photoFileName;

            File f = new File(rootDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            // Rebuilds the sound path from the rootDir and timestamp handed to AudioRecorder in
            // preparePhotoSave.
            String filename = rootDir + File.separator + timestamp + ".aac";

            Log.d("45camera", "===========filename====" + filename);
            // The sound file gets its own row with fileType 3 and an empty audio path, written
            // before the photo copy.
            saveRecord(DiaryCameraActivity.this, timestamp + ".aac", 3, filename, "");
            if (AppPreferences.isWatermarkOn(getApplicationContext())) {
                // The watermark is applied to the source before the copy, so the stored copy
                // carries it.
                BitmapUtils.addWatermarkToFile(getApplicationContext(), photosourceFile);
            }
            Log.i("45camera", "-======photosourceFile===" + photosourceFile + "photoFileName====" + photoFileName
                    + "=" + fileType + "=" + photodestFile + "=" + filename);
            FileUtils.copyFile(photosourceFile, photodestFile);
            // The photo row, which links to the sound file path, is written only if the copy
            // produced the destination file.
            if (new File(photodestFile).exists()) {
                saveRecord(DiaryCameraActivity.this, photoFileName, fileType, photodestFile, filename);
            }
            return null;

        }

        protected void onPhotoSaved(String s) {
            // On the main thread: restarts the preview and unlocks the buttons. releasePhotoSave
            // does nothing here, because doPhotoSave already cleared photoSaving.
            super.onPostExecute(s);
            CameraController.getInstance().restartPreview();
            blurView.setVisibility(View.GONE);
            headSwitchView.setClickable(true);
            photoButton.setClickable(true);
            releasePhotoSave();
        }
    }

    /**
     * 后台线程保存文件
     */
    private class VideoSaveTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return doVideoSave(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onVideoSaved(s);
        }

        /**
         * Mirrors doPhotoSave without the wait or audio, but writes the record whether or not the
         * copy produced the destination file.
         */
        protected String doVideoSave(String... params) {
            Log.d("haha", "doInBackground");
            int fileType = Integer.parseInt(params[1]);
            String fileName = params[0];
            String videosourceFile = AppConstants.PICTURES_CAMERA_DIR + File.separator + fileName;
            String rootDir = AppConstants.getMediaDir(DiaryCameraActivity.this) + DateUtil.currentDateCompact();
            String videoDestFile = rootDir + File.separator + fileName;

            File f = new File(rootDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            Log.d("haha", "-======video" + fileName + "=" + fileType + " source=" + videosourceFile + " dest=" + videoDestFile);

            FileUtils.copyFile(videosourceFile, videoDestFile);
            saveRecord(DiaryCameraActivity.this, fileName, fileType, videoDestFile, "");
            return null;
        }

        protected void onVideoSaved(String s) {
            // Recording state stays set until this point, so the mode switch and the one-second
            // check still treat the clip as live during the copy.
            resetVideoUi();
        }
    }

    /**
     * 记录拍照后信息到数据库
     */
    public static void saveRecord(Context context, String filename, int fileType, String filePath, String audioFilePath) {
        // Builds and saves one row. fileType 1 means photo and 2 means video; 3 is used for the
        // sound file. Videos get photoWallFlag 2 and the others 0, and only photos keep
        // audioFilePath. The thumbnail is a generated square for video and the file itself for a
        // photo; no thumbnail is set for other types.
        CameraPhotosModel cameraPhotosModel = new CameraPhotosModel();
        cameraPhotosModel.setFileName(filename);
        cameraPhotosModel.setFileType(fileType);
        cameraPhotosModel.setFilePath(filePath);
        cameraPhotosModel.setRecycleFlag(0);
        // Rows from this screen get voicePageFlag 1; DiaryDetailActivity assigns photoType 1 only
        // to JPEGs flagged 2.
        cameraPhotosModel.setVoicePageFlag(1);
        if (fileType == 2) {
            cameraPhotosModel.setPhotoWallFlag(2);
        } else {
            cameraPhotosModel.setPhotoWallFlag(0);
        }
        cameraPhotosModel.setDate(DateUtil.currentDateCompact());
        cameraPhotosModel.setCameraDate(System.currentTimeMillis());
        cameraPhotosModel.setUID(AppPreferences.getUserID(context));
        if (fileType == 1) {
            cameraPhotosModel.setAudioFilePath(audioFilePath);
        }

        // Weather comes from the img field of the cached JSON; when nothing is cached it is "0".
        if (!TextUtils.isEmpty(AppPreferences.getWeatherData(context))) {
            WeatherModel weather = GsonUtils.fromJson(AppPreferences.getWeatherData(context), WeatherModel.class);
            cameraPhotosModel.setWeather(weather.getImg());
        } else {
            cameraPhotosModel.setWeather("0");
        }


        if (fileType == 2) {
            cameraPhotosModel.setThumnailPath(FileUtils.saveSquareThumbnail(context, filePath, filename));
        } else if (fileType == 1) {
            cameraPhotosModel.setThumnailPath(cameraPhotosModel.getFilePath());
        }

        cameraPhotosModel.save();
    }

    private void releasePhotoSave() {
        // Stop runs only while a preparePhotoSave is outstanding, so repeated calls are harmless.
        if (photoSaving) {
            photoFileWriter.stop();
        }
        photoSaving = false;
    }


    @Override
    public ViewGroup getPreviewContainer() {
        // The CameraView places its preview inside this frame.
        return previewContainer;
    }

    @Override
    public void setDirection(CameraManager.CameraDirection direction) {

    }

    @Override
    public void setFlashStatus(CameraManager.FlashLigthStatus status) {

    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void setOutputPath(String outputPath) {

    }

    @Override
    public CameraView getCameraHelper() {
        // Each call builds a new CameraView and stores it in cameraController, which onClick uses
        // for setCameraType. The capture paths therefore depend on this having been called before
        // a tap.
        cameraController = new CameraView
                .Builder(this, this)
                .setMirrored(false)
                .setLooping(false)
                .setPreviewScaleType(EPreviewScaleType.AJUST_PREVIEW)
                .setFlipAndRotation(false, 100)
                .setFocusMode(EFouceMode.AUTOPOINTFOUCEMODEL)
                .build(this);

        return cameraController;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the on-screen back button and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMainPage) {
                openDiaryList();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openDiaryList() {
        Intent intent = new Intent(this, DiaryActivityNew.class);
        // CLEAR_TOP reuses an existing diary list in the task and drops the activities above it;
        // this screen also finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release follows onPause's pause and pairs with the setViewHost and resume made on
        // every onResume.
        CameraController.getInstance().release();
    }
}
