/*
 * A shared singleton that owns at most one Camera1 device. getInstance refreshes the Activity used
 * for display rotation. openCamera opens and orients the camera, and one of the two preview
 * starters attaches a surface and picks a preview size. takePicture and releaseCamera pass
 * straight to the open camera. Every method but getInstance returns quietly while no camera is
 * open. A second openCamera is ignored until releaseCamera has run.
 */
package com.garvitec.android.camera45.utils;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Camera1 wrapper of the older screens: one open camera, previewed on a SurfaceHolder or a
 * SurfaceTexture.
 */
public class CameraController {

    /**
     * Shared by every caller, so an open camera outlives the Activity that opened it.
     */
    private static CameraController instance;

    private Activity activity;
    private Camera camera;
    private int cameraId;

    public static synchronized CameraController getInstance(Activity activity) {
        if (instance == null) {
            instance = new CameraController();
        }
        // Replaced on each call, so openCamera reads the rotation of the Activity passed last.
        instance.activity = activity;
        return instance;
    }

    /**
     * Opens camera id (-1: the default camera, 0) unless a camera is open already.
     */
    public void openCamera(int id) {
        // Negative ids clamp to 0, so -1 opens camera 0. Ids at or past the device count return
        // without opening, which includes every id on a device with no camera.
        if (camera != null || Math.max(id, 0) >= Camera.getNumberOfCameras()) {
            return;
        }
        cameraId = Math.max(id, 0);
        try {
            // Camera.open throws when the camera is busy or unavailable; camera then stays null
            // and later calls do nothing.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        setCameraRotation(activity.getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * Turns the preview to match the display rotation (a Surface.ROTATION_* value).
     */
    public void setCameraRotation(int rotation) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so this gives 0, 90, 180 or 270.
        int degrees = rotation * 90;
        // Example: back camera with orientation 90 at display rotation 90 gives (90-90+360)%360 =
        // 0. Front camera with orientation 270 at rotation 0 gives 360-270 = 90; the front formula
        // subtracts from 360 to undo the mirroring.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360);
    }

    public void startPreview(SurfaceHolder holder, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // The preview size may only be changed while the preview is stopped, so it is stopped
            // before the surface and size are set.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            setPreviewSize(width, height);
            camera.startPreview();
        } catch (IOException e) {
            // The preview is left stopped when the surface cannot be attached.
            e.printStackTrace();
        }
    }

    /**
     * Returns the preview size chosen for the view, in the camera's orientation (null without a
     * camera).
     */
    public Camera.Size startPreviewTexture(SurfaceTexture surfaceTexture, int width, int height) {
        if (camera == null) {
            return null;
        }
        try {
            camera.stopPreview();
            camera.setPreviewTexture(surfaceTexture);
            // The returned size is in the camera's own width and height, not swapped for portrait.
            Camera.Size size = setPreviewSize(width, height);
            camera.startPreview();
            return size;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // Only the JPEG callback is given; the camera stops its preview after taking the
            // picture, so the caller must start it again.
            camera.takePicture(null, null, callback);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next openCamera open a camera again.
            camera = null;
        }
    }

    /**
     * Picks the supported size nearest the view's aspect ratio, then nearest its long side.
     */
    private Camera.Size setPreviewSize(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        // The current size is kept and returned unchanged when width or height is zero or
        // negative.
        Camera.Size best = parameters.getPreviewSize();
        if (width > 0 && height > 0) {
            float longSide = Math.max(width, height);
            // Long side over short side, so the ratio is at least 1 whatever the view's
            // orientation.
            float ratio = longSide / Math.min(width, height);
            float bestCost = Float.MAX_VALUE;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // The aspect error is weighted 10 times the relative long-side error. For a
                // 1080x1920 view (ratio 1.778): 1920x1080 costs 0, 1280x720 costs 0.333, and
                // 1600x1200 costs 4.44+0.167, so 1920x1080 wins.
                float cost = Math.abs((float) size.width / size.height - ratio) * 10 + Math.abs(size.width - longSide) / longSide;
                // The strict comparison keeps the earliest of several sizes with equal cost.
                if (cost < bestCost) {
                    bestCost = cost;
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        return best;
    }
}
