/*
 * A singleton Camera1 engine bound to a CameraView and its host screen. init stores the context
 * and view and registers the view on its own surface, then resume adds the host's view to the
 * container and opens the camera. Opening the camera and creating the surface both call
 * restartPreview, which starts the preview only once both have happened, in either order. capture
 * either takes a JPEG, handled by this class as PictureCallback, or starts a MediaRecorder when
 * the view is in video mode. Results go to the view's CameraControl and the capture listener;
 * pause, switchCamera and release stop recording and close the camera.
 */
package com.garvitec.android.camera45.utils.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.callback.CameraViewHost;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.PreviewSize;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Camera1 engine behind CameraView: previews on the host's CameraView, takes photos (mode 1 into
 * the camera folder and the dated media folder, mode 2 into the stu folder) and records videos
 * into the camera folder.
 */
public class CameraController implements Camera.PictureCallback {

    /**
     * Told once per photo whether it was saved; never called for videos.
     */
    public interface CameraCaptureListener {
        void onCaptureSuccess();

        void onCaptureFailed();
    }

    public interface CameraVideoListener {
    }

    /**
     * One shared controller whose fields persist across screens until release.
     */
    private static CameraController instance;

    private Context context;
    private CameraView cameraView;
    private CameraViewHost viewHost;
    private CameraCaptureListener captureListener;
    private CameraVideoListener videoListener;

    private Camera camera;
    private int cameraId;
    /**
     * Reused by openCamera's search; after a successful open it describes the opened camera, and
     * startRecording reads it for the orientation hint.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Kept across pause, so resume reopens the same side; only switchCamera flips it.
     */
    private CameraManager.CameraDirection direction = CameraManager.CameraDirection.CAMERA_BACK;
    /**
     * Null until the first open, when the preview getters fall back to MATCH_PARENT.
     */
    private PreviewSize previewSize;
    private boolean surfaceReady;
    /**
     * Non-null only while a recording is running.
     */
    private MediaRecorder recorder;

    /**
     * The three capture fields hold capture's arguments for onPictureTaken, which the camera calls
     * back later.
     */
    private int captureMode;
    private String captureFile;
    private int captureOrientation;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Must run before resume, because openCamera needs the context and control() needs the view.
     */
    public void init(Context context, CameraView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
        cameraView.getHolder().addCallback(cameraView);
    }

    public void setViewHost(CameraViewHost viewHost) {
        this.viewHost = viewHost;
    }

    public void setCaptureListener(CameraCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setVideoListener(CameraVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Puts a new CameraView from the host into its preview container and opens the camera; the
     * preview starts once the surface exists.
     */
    public void resume() {
        if (viewHost == null) {
            return;
        }
        viewHost.getPreviewContainer().addView(viewHost.getCameraHelper(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Opening before the surface exists is fine: restartPreview waits for surfaceReady, and
        // onSurfaceCreated starts the preview later.
        openCamera();
    }

    public void pause() {
        // The recording is stopped first because releasing the recorder locks the camera again,
        // which needs the camera still open.
        stopRecording();
        closeCamera();
        // Detached so the next resume can add the view again; a view that already has a parent
        // cannot be added to another ViewGroup.
        if (cameraView != null && cameraView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cameraView.getParent()).removeView(cameraView);
        }
        surfaceReady = false;
    }

    public void release() {
        pause();
        // After release, resume does nothing until setViewHost is called, and openCamera needs
        // init again for a context.
        viewHost = null;
        cameraView = null;
        context = null;
        captureListener = null;
        videoListener = null;
    }

    public void switchCamera() {
        // Devices with a single camera keep the current one.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        stopRecording();
        closeCamera();
        // openCamera then takes the first camera of the new facing; if none exists, the camera
        // stays closed.
        direction = direction == CameraManager.CameraDirection.CAMERA_FRONT
                ? CameraManager.CameraDirection.CAMERA_BACK : CameraManager.CameraDirection.CAMERA_FRONT;
        openCamera();
    }

    public void onSurfaceCreated() {
        surfaceReady = true;
        restartPreview();
    }

    public void onSurfaceChanged() {
        restartPreview();
    }

    public void onSurfaceDestroyed() {
        surfaceReady = false;
        // Only the preview stops; the camera stays open for when the surface returns.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Size the surface gets so that it covers the screen with the preview's aspect ratio.
     */
    public float getPreviewWidth() {
        return previewSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : previewSize.viewWidth;
    }

    public float getPreviewHeight() {
        return previewSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : previewSize.viewHeight;
    }

    /**
     * Starts (again) the preview on the CameraView's surface, e.g. after a picture was taken.
     */
    public void restartPreview() {
        // Both are needed; whichever of the open or the surface creation comes second actually
        // starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(cameraView.getHolder());
            camera.startPreview();
            control().startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a photo, or starts a video when the CameraView is in video mode, named fileName.
     * orientation is the device's (OrientationEventListener degrees).
     */
    public void capture(int mode, String fileName, int orientation, int headerHeight) {
        captureMode = mode;
        captureFile = fileName;
        captureOrientation = orientation;
        // Video mode is checked before the camera, so a missing camera in video mode just returns
        // from startRecording without telling the listener.
        if (cameraView != null && cameraView.getCameraParams().cameraType == ECameraType.CAMERA_VIDEO) {
            startRecording();
            return;
        }
        if (camera == null) {
            // With no camera, failure is reported at once through the listener.
            onPictureTaken(null, null);
            return;
        }
        try {
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // takePicture throws when the camera cannot capture, for example with the preview
            // stopped; this is reported as a failure.
            onPictureTaken(null, camera);
        }
    }

    /**
     * The JPEG of the last capture: saved upright with its thumbnail, then the listener is told.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        boolean saved = false;
        // Null or empty data, or a context cleared by release, counts as a failure.
        if (data != null && data.length > 0 && context != null) {
            try {
                File cameraDir = new File(AppConstants.PICTURES_CAMERA_DIR);
                saved = BitmapUtils.savePhotoWithRotation(context, captureOrientation,
                        direction == CameraManager.CameraDirection.CAMERA_FRONT, data, cameraDir,
                        captureMode, captureFile, direction);
                // The cache path comes from the typed folder for the capture mode plus the file
                // name.
                String path = BitmapUtils2.getCacheFilePath(context, AppConstants.getTypedPath(captureMode), captureFile);
                // Only mode 1 also copies the cached file into the camera folder.
                if (captureMode == 1) {
                    cameraDir.mkdirs();
                    FileUtils.copyFile(path, cameraDir + File.separator + captureFile);
                }
                control().setOutputPath(path);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A runtime error in the copy or path steps turns even a successful save into a
                // failure.
                saved = false;
            }
        }
        // Without a listener the result is dropped.
        if (captureListener == null) {
            return;
        }
        if (saved) {
            captureListener.onCaptureSuccess();
        } else {
            captureListener.onCaptureFailed();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when nothing valid was recorded; the recorder is released either way.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        // Videos go straight into the camera folder, not the cache.
        String path = AppConstants.PICTURES_CAMERA_DIR + File.separator + captureFile;
        new File(AppConstants.PICTURES_CAMERA_DIR).mkdirs();
        // Rounds the device angle to the nearest multiple of 90: 44 becomes 0, 100 becomes 90, and
        // 350 becomes 360, which the modulo below treats as 0. An unknown orientation counts as 0.
        int degrees = captureOrientation == OrientationEventListener.ORIENTATION_UNKNOWN
                ? 0 : (captureOrientation + 45) / 90 * 90;
        recorder = new MediaRecorder();
        try {
            // The camera is unlocked so MediaRecorder can use it; releaseRecorder locks it again.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and size,
            // then output file, prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The video takes the preview size chosen at open, so it matches what the preview
            // shows.
            recorder.setVideoSize(previewSize.previewWidth, previewSize.previewHeight);
            recorder.setVideoEncodingBitRate(5000000);
            // Example: a back camera with orientation 90 held at 90 gives (90+90)%360 = 180; a
            // front camera with orientation 270 held at 90 gives (270-90+360)%360 = 180.
            recorder.setOrientationHint(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (cameraInfo.orientation - degrees + 360) % 360 : (cameraInfo.orientation + degrees) % 360);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(cameraView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            // The path is reported only after recording has actually started.
            control().setOutputPath(path);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is freed and the camera relocked; the listener is not told.
            releaseRecorder();
        }
    }

    /**
     * Requires both recorder and camera to be non-null.
     */
    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        camera.lock();
    }

    private void openCamera() {
        // Does nothing if the camera is already open, or before init and after release.
        if (camera != null || context == null) {
            return;
        }
        int facing = direction == CameraManager.CameraDirection.CAMERA_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraId = -1;
        // Takes the first camera of the wanted facing; the loop ends as soon as cameraId is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
            }
        }
        // With no camera of that facing, it stays closed and no preview starts.
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Same formula as setCameraRotation in the older controller; a back camera with
        // orientation 90 at rotation 0 gets 90.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        int displayOrientation = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (cameraInfo.orientation + degrees) % 360) % 360
                : (cameraInfo.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With the display turned 90 or 270 degrees, the camera's landscape sizes are compared
        // with the screen's width and height swapped.
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), displayOrientation % 180 != 0,
                metrics.widthPixels, metrics.heightPixels);
        parameters.setPreviewSize(previewSize.previewWidth, previewSize.previewHeight);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // A stored value of 1 means auto flash, and any other value means off. The mode is applied
        // only if supported, but CameraControl is told the preference either way.
        boolean autoFlash = AppPreferences.getLightstatus(context) == 1;
        String flashMode = autoFlash ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        control().setDirection(direction);
        control().setFlashStatus(autoFlash ? CameraManager.FlashLigthStatus.LIGHT_AUTO : CameraManager.FlashLigthStatus.LIGHT_OFF);
        // Starts the preview at once if the surface already exists, as when switching cameras on
        // screen.
        restartPreview();
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        // Needs cameraView still set; release calls pause before clearing it.
        control().stopPreview();
    }

    /**
     * The smallest preview size that covers the area (else the largest), and the view size that
     * covers the area with its aspect ratio.
     */
    private static PreviewSize choosePreviewSize(List<Camera.Size> sizes, boolean rotated, int w, int h) {
        // Sorts the given list in place by area, smallest first.
        Collections.sort(sizes, (a, b) -> a.width * a.height - b.width * b.height);
        // The largest size is the fallback when no size covers the screen.
        Camera.Size best = sizes.get(sizes.size() - 1);
        for (Camera.Size size : sizes) {
            // Example: on a 1080x1920 screen with rotated true, 1920x1080 covers it (1080 at least
            // 1080, 1920 at least 1920), but 1280x720 does not.
            if ((rotated ? size.height : size.width) >= w && (rotated ? size.width : size.height) >= h) {
                best = size;
                break;
            }
        }
        float width = rotated ? best.height : best.width;
        float height = rotated ? best.width : best.height;
        // The larger scale makes both sides at least reach the screen. Example: if 1280x960 is the
        // largest size, rotated gives 960x1280; on 1080x1920 the scale is max(1.125, 1.5) = 1.5,
        // so the view is 1440x1920.
        float scale = Math.max(w / width, h / height);
        // View size first, in display orientation, then the camera's own unrotated size.
        return new PreviewSize(width * scale, height * scale, best.width, best.height);
    }

    private CameraControl control() {
        // Requires cameraView to be non-null; the CameraControl comes from the view's camera
        // params.
        return cameraView.getCameraParams().cameraControl;
    }
}
