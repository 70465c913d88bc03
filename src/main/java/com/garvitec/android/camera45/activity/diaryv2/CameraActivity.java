/*
 * Captures one photo, or one video of at most 60 seconds, through the shared CameraController
 * singleton, then closes itself and opens an editor screen with the result. onCreate reads the
 * diary context from the intent: image list, text, emoji, location and POI. onResume registers
 * this activity as view host and resumes the controller, which gets the preview container and the
 * CameraView through getPreviewContainer and getCameraHelper. A photo result goes through
 * onCaptureSuccess to DiaryCameraImgEditorActivity. A video is stopped by a tap or by the
 * countdown thread reaching zero; a background task then copies it and makes thumbnails before
 * DiaryCameraVideoEditorActivity opens.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.utils.camera.CameraManager;
import com.garvitec.android.camera45.utils.camera.CameraView;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.callback.CameraViewHost;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.EFouceMode;
import com.garvitec.android.camera45.utils.camera.constant.EPreviewScaleType;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends BaseActivity implements View.OnClickListener, CameraControl, CameraViewHost, CameraController.CameraCaptureListener, CameraController.CameraVideoListener {
    private View header;
    private FrameLayout previewContainer;
    /**
     * Built in getCameraHelper when the controller requests it. Both capture paths call
     * setCameraType on it, so they rely on that request having happened first.
     */
    private CameraView cameraSetting;
    private McImageView backButton, rightButton, cameraButton, videoButton, voiceSwitchButton;
    private McTextView timerText;
    private long clickTime;
    private boolean busy = false;
    /**
     * Time in ms when recording started. A video tap within 1000 ms of it is ignored, and
     * onVideoProcessed resets it to 0.
     */
    private long recordStartTime;
    /**
     * True while the switch shows the video button (captureMode 2), false while it shows the photo
     * button (captureMode 1).
     */
    private boolean smallCameraMode = false;
    private AsyncTask<String, String, String> processTask;
    private String videoThumbnailPath;
    private String videoPath;
    private String videoName;
    /**
     * Set to VID_yyyyMMdd_HHmmss.mp4 when recording starts. stopRecording and the processing task
     * read it again to locate the source and destination files.
     */
    private String videoFileName = "";
    private int videoFileType;
    private String photoFileName;
    private String timestamp = "";
    private boolean isRecording = false;
    /**
     * 1 lets the photo button capture; the switch sets it to 2, which makes photo taps do nothing.
     */
    private int captureMode = 1;
    int photoFileType;
    String smallImagePath;
    /**
     * Paths passed to the image editor. An incoming imgList replaces it, and onCaptureSuccess
     * appends the new photo's SMALL_ path.
     */
    private List<String> imgPathList = null;
    private List<String> imgList;
    private boolean isOpen = false;
    private boolean isFinish = false;
    private POIDetail poiDetail;
    private String content = "";
    /**
     * 1 shows only the photo button, 2 shows only the video button, and any other value shows the
     * photo button plus the switch.
     */
    private int cameraType = 0;
    private int locationId = 0;
    private int emojiType = 20;
    private boolean isFromPoiDetailPage=false;
    private boolean isDiaryEmptyPage=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // A missing extra keeps the field's default, except content, which becomes null; imgList
        // and poiDetail stay null.
        imgList = (List<String>) getIntent().getSerializableExtra("imgList");
        isOpen = getIntent().getBooleanExtra("isOpen", isOpen);
        isFinish = getIntent().getBooleanExtra("isFinish", isFinish);
        content = getIntent().getStringExtra("content");
        emojiType = getIntent().getIntExtra("emojiType", emojiType);
        cameraType = getIntent().getIntExtra("cameraType", cameraType);
        isFromPoiDetailPage = getIntent().getBooleanExtra("isFromPoiDetailPage",isFromPoiDetailPage);
        isDiaryEmptyPage= getIntent().getBooleanExtra("isDiaryEmptyPage",isDiaryEmptyPage);

        locationId = getIntent().getIntExtra("locationId", 0);
        poiDetail = (POIDetail) getIntent().getSerializableExtra("data_model");
        initViews();
        initListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        int headerMargin = getResources().getDimensionPixelOffset(R.dimen.height_15);
        header.setPadding(0, headerMargin, 0, 0);

        backButton = (McImageView) findViewById(R.id.imgBack);
        rightButton = (McImageView) findViewById(R.id.imgRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.ic_selfie);
        timerText = (McTextView) findViewById(R.id.centerTitle);

        previewContainer = (FrameLayout) findViewById(R.id.surfaceViewPhoto);
        cameraButton = (McImageView) findViewById(R.id.cameraImg);
        videoButton = (McImageView) findViewById(R.id.videoImg);
        voiceSwitchButton = (McImageView) findViewById(R.id.voiceSwitchImg);

        // Starts empty so onCaptureSuccess can append to it even when no list was passed in.
        imgPathList = new ArrayList<>();
        if(cameraType==1){
            cameraButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
            voiceSwitchButton.setVisibility(View.GONE);
        }else if(cameraType==2){
            cameraButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.VISIBLE);
            voiceSwitchButton.setVisibility(View.GONE);
        }else{
            cameraButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
            voiceSwitchButton.setVisibility(View.VISIBLE);
        }

        if (imgList != null) {
            Log.d("45camera","===mLists======="+"222"+imgList);
            imgPathList = imgList;
            // For an empty incoming list, the photo and video buttons are set as above, but the
            // switch is shown for every camera type, 1 and 2 included.
            if (imgPathList.size() == 0) {
                if(cameraType==1){
                    cameraButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.GONE);
                }else if(cameraType==2){
                    cameraButton.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);
                }else{
                    cameraButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.GONE);
                }
                voiceSwitchButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        voiceSwitchButton.setOnClickListener(this);
    }

    private int orientation;
    private OrientationEventListener orientationListener;

    @Override
    protected void onResume() {
        // Created anew on each resume. The latest device angle in degrees is kept in orientation
        // and passed to every capture call.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degrees) {
                orientation = degrees;

            }
        };

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        super.onResume();
        videoButton.setImageResource(R.drawable.ic_video);
        // The host must be set before resume so the controller can obtain the preview
        // container and the CameraView.
        CameraController.getInstance().setViewHost((CameraViewHost) this);
        CameraController.getInstance().resume();


    }

    @Override
    protected void onPause() {
        // Sensor updates stop before the controller pauses the camera.
        if (orientationListener != null) orientationListener.disable();
        super.onPause();
        CameraController.getInstance().pause();

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imgBack) {
            finish();
        } else if (view.getId() == R.id.imgRight) {
            if (rightButton.getVisibility() == View.VISIBLE) {
                // Disables the switch button for 200 ms after a tap so repeated taps cannot
                // request several camera switches in quick succession.
                rightButton.setClickable(false);
                busy = true;
                if (busy) {
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            rightButton.setClickable(true);
                            busy=false;
                        }
                    }, 200);
                }
                CameraController.getInstance().switchCamera();
            }
        } else if (view.getId() == R.id.cameraImg) {
            // Captures only while the photo button is shown and photo mode is active. All buttons
            // are locked until onCaptureSuccess or onCaptureFailed unlocks them again.
            if (cameraButton.getVisibility() == View.VISIBLE && captureMode == 1) {
                videoButton.setVisibility(View.GONE);
                videoButton.setClickable(false);
                rightButton.setClickable(false);
                cameraButton.setClickable(false);
                voiceSwitchButton.setClickable(false);


                timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The same name is later used to find the captured file in PICTURES_CAMERA_DIR and
                // is sent on to the editor.
                photoFileName = "IMG" + "_" + timestamp + ".jpg";

                cameraSetting.setCameraType(ECameraType.CAMERA_TAKE_PHOTO);
                CameraController.getInstance().capture(1, photoFileName, orientation, 0);
                // Registers this activity to receive the result through onCaptureSuccess or
                // onCaptureFailed.
                CameraController.getInstance().setVideoListener((CameraController.CameraVideoListener) this);
                CameraController.getInstance().setCaptureListener((CameraController.CameraCaptureListener) this);
            }
        } else if (view.getId() == R.id.videoImg) {

            videoButton.setImageResource(R.drawable.ic_video_stop);
            backButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            voiceSwitchButton.setVisibility(View.GONE);

            clickTime = new Date().getTime();
            // recordStartTime is 0 before the first recording, so the first tap always passes. A
            // second tap within one second of starting is dropped instead of stopping the
            // recording.
            if (clickTime - recordStartTime <= 1000) {
                return;
            } else {
                if (videoButton.getVisibility() == View.VISIBLE) {
                    cameraButton.setClickable(false);
                    cameraButton.setVisibility(View.GONE);
                    rightButton.setClickable(false);
                    voiceSwitchButton.setClickable(false);
                    toggleRecording();
                }
            }

        } else if (view.getId() == R.id.voiceSwitchImg) {
            if (voiceSwitchButton.getVisibility() == View.VISIBLE) {
                // Toggles between photo mode and video mode. Each branch swaps which capture
                // button is visible, sets the matching switch icon and updates captureMode.
                if (smallCameraMode) {
                    smallCameraMode = false;
                    videoButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                    voiceSwitchButton.setImageResource(R.drawable.ic_small_video);
                    captureMode = 1;
                } else {
                    smallCameraMode = true;
                    videoButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    voiceSwitchButton.setImageResource(R.drawable.ic_small_camera);
                    captureMode = 2;
                }
            }
        }
    }

    /**
     * Starts or stops recording based on isRecording. It is called both from the video button and
     * from the countdown's final message.
     */
    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            videoFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            videoFileName = "VID_" + videoFileName + ".mp4";
            cameraSetting.setCameraType(ECameraType.CAMERA_VIDEO);
            // Recording starts as a capture of type CAMERA_VIDEO under the new file name. The
            // timer and the countdown thread start right after it.
            CameraController.getInstance().capture(1, videoFileName, orientation, 0);
            recordStartTime = new Date().getTime();
            isRecording = true;
            timerText.setVisibility(View.VISIBLE);
            timerText.setText("01:00");
            startCountdown();
        }
    }

    /**
     * Seconds left in the current recording. The countdown thread decrements it, and it is reset
     * to 60 when it reaches 0.
     */
    int countdown = 60;
    /**
     * Created with the activity, so its messages run on the main thread and may touch views.
     * Message 1 shows the remaining time; message 2 shows 00:00 and stops the recording.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Formats the count as mm:ss: 7 gives 00:07, 42 gives 00:42, and 60 gives
                    // 01:00.
                    if (countdown < 10) {
                        timerText.setText("00:0" + countdown);
                    } else if (countdown == 60) {
                        timerText.setText("01:00");
                    } else {
                        timerText.setText("00:" + countdown);
                    }


                    break;
                case 2:
                    timerText.setText("00:00");
                    toggleRecording();
                    break;
            }
        }
    };

    // Ticks once per second while recording and stops the recording when the countdown reaches zero.
    private void startCountdown() {
        new Thread(new Runnable() {
            // Set only when the count reaches zero, which ends this thread's loop.
            private volatile boolean finished = false;

            @Override
            public void run() {
                while (!finished) {
                    if (isRecording) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        try {
                            // Each pass sleeps one second and then decrements. After 60 passes the
                            // count is 0, so it is reset to 60 and the message becomes type 2,
                            // which stops the recording on the main thread.
                            Thread.sleep(1000);
                            countdown--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (countdown == 0) {
                            countdown = 60;
                            msg = handler.obtainMessage();
                            msg.what = 2;
                            finished = true;
                        }
                        handler.sendMessage(msg);
                    }

                }
            }
        }).start();
    }

    /**
     * Copies the recorded video into a dated media folder and makes thumbnails on a background
     * thread. It then restores the controls on the main thread and opens the video editor.
     */
    private class VideoProcessTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return processVideo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onVideoProcessed(result);
        }

        protected String processVideo(String... params) {
            // params[0] is the video name and params[1] is the file type as a decimal string.
            // stopRecording passes videoFileName and "2".
            videoFileType = Integer.parseInt(params[1]);
            videoName = params[0];
            String sourceFilePath = AppConstants.PICTURES_CAMERA_DIR + File.separator + videoFileName;
            // The destination is the media directory plus today's compact date as a subfolder,
            // created here if it does not exist.
            String destDir = AppConstants.getMediaDir(CameraActivity.this) + DateUtil.currentDateCompact();
            String destFilePath = destDir + File.separator + videoFileName;
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            Log.d("45camera","-======video"+videoName+"="+photoFileType+" source="+sourceFilePath+" dest="+destFilePath);
            FileUtils.copyFile(sourceFilePath, destFilePath);
            videoPath = destFilePath;

            // Only the 512 × 288 thumbnail's path is kept and later handed to the editor.
            videoThumbnailPath = FileUtils.saveThumbnail(CameraActivity.this, videoPath, videoFileName, 512, 288);
            FileUtils.saveSquareThumbnail(CameraActivity.this, videoPath, videoFileName);

            return null;
        }

        protected void onVideoProcessed(String result) {

            // Clears the recording state and restores the controls that were hidden or locked when
            // recording began.
            recordStartTime = 0;
            isRecording = false;

            timerText.setVisibility(View.GONE);
            rightButton.setClickable(true);
            voiceSwitchButton.setClickable(true);
            videoButton.setImageResource(R.drawable.ic_video);
            videoButton.setClickable(true);

            backButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            voiceSwitchButton.setVisibility(View.VISIBLE);

            // finish runs before startActivity, so this screen is closed and the editor opens in
            // its place.
            finish();
            Intent intent = new Intent(CameraActivity.this, DiaryCameraVideoEditorActivity.class);
            intent.putExtra("videoThumbnaiPath", videoThumbnailPath);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("fileType", videoFileType);
            intent.putExtra("fileName", videoName);
            intent.putExtra("isFromPoiDetailPage",isFromPoiDetailPage);
            intent.putExtra("isDiaryEmptyPage",isDiaryEmptyPage);
            intent.putExtra("locationId", locationId);
            intent.putExtra("data_model", poiDetail);
            startActivity(intent);
        }
    }

    /**
     * These CameraControl callbacks need no action in this screen.
     */
    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void setDirection(CameraManager.CameraDirection cameraDirection) {

    }

    @Override
    public void setFlashStatus(CameraManager.FlashLigthStatus flashLigthStatus) {

    }

    @Override
    public void setOutputPath(String s) {

    }

    /**
     * Works on the file the controller wrote under photoFileName in PICTURES_CAMERA_DIR. It stamps
     * a watermark on that file in place when the preference is on, appends a SMALL_ path in
     * today's media folder to imgPathList, and forwards all of it with the diary context.
     */
    @Override
    public void onCaptureSuccess() {
        photoFileType = 1;
        String sourceFilePath = AppConstants.PICTURES_CAMERA_DIR + File.separator + photoFileName;
        String destDir = AppConstants.getMediaDir(CameraActivity.this) + DateUtil.currentDateCompact();
        smallImagePath = destDir+ File.separator+"SMALL"+"_"+photoFileName;
        File destDirFile = new File(destDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }
        if (AppPreferences.isWatermarkOn(getApplicationContext())) {
            BitmapUtils.addWatermarkToFile(getApplicationContext(), sourceFilePath);
        }

        // The preview restarts and the buttons unlock before this screen closes.
        CameraController.getInstance().restartPreview();

        rightButton.setClickable(true);
        cameraButton.setClickable(true);
        voiceSwitchButton.setClickable(true);
        imgPathList.add(smallImagePath);

        finish();
        Intent intent = new Intent(this, DiaryCameraImgEditorActivity.class);
        intent.putExtra("fileName", photoFileName);
        intent.putExtra("fileType", photoFileType);
        intent.putExtra("imgList", (Serializable) imgPathList);
        intent.putExtra("emojiType", emojiType);
        intent.putExtra("content", content);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("isFromPoiDetailPage",isFromPoiDetailPage);
        intent.putExtra("isDiaryEmptyPage",isDiaryEmptyPage);
        intent.putExtra("locationId", locationId);
        intent.putExtra("data_model", poiDetail);
        startActivity(intent);
    }

    @Override
    public void onCaptureFailed() {
        AppUtils.showToast(this, "拍照失败", Toast.LENGTH_LONG);
        CameraController.getInstance().restartPreview();
        rightButton.setClickable(true);
        cameraButton.setClickable(true);
        voiceSwitchButton.setClickable(true);
    }

    @Override
    public ViewGroup getPreviewContainer() {
        return previewContainer;
    }

    @Override
    public CameraView getCameraHelper() {
        // Each call builds a new CameraView and stores it in cameraSetting, which the capture
        // paths then use.
        cameraSetting = new CameraView.Builder(this, this).setMirrored(false).setLooping(false).setPreviewScaleType(EPreviewScaleType.AJUST_PREVIEW).setFlipAndRotation(false, 100).setFocusMode(EFouceMode.AUTOPOINTFOUCEMODEL).build(this);
        return cameraSetting;
    }


    private void stopRecording() {
        // The video button stays locked until onVideoProcessed re-enables it. The controller stops
        // recording before the task copies the file, and the task is given file type 2.
        videoButton.setClickable(false);
        CameraController.getInstance().stopRecording();
        processTask = new CameraActivity.VideoProcessTask();
        processTask.execute(new String[]{videoFileName, String.valueOf(2)});
    }

    @Override
    protected void onDestroy() {
        // Releases the shared camera and drops pending countdown messages so none of them reach
        // the views after this point.
        super.onDestroy();
        CameraController.getInstance().release();
        handler.removeCallbacksAndMessages(null);
    }

}
