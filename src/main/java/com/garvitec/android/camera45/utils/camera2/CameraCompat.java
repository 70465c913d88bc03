/*
 * Wraps the static android.hardware.Camera API in instance methods keyed by camera index.
 * getDisplayOrientation reads a camera's facing and sensor orientation through getCameraInfo and
 * combines them with the activity's current display rotation.
 */
package com.garvitec.android.camera45.utils.camera2;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

/**
 * Camera1 access by camera index: count, facing/orientation, display orientation, open.
 */
public class CameraCompat {

    /**
     * Filled in place by getCameraInfo rather than returned.
     */
    public static class OrientationInfo {
        public int facing;
        public int orientation;
    }

    public CameraCompat(Context context) {
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public void getCameraInfo(int cameraId, OrientationInfo orientationInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        orientationInfo.facing = info.facing;
        orientationInfo.orientation = info.orientation;
    }

    /**
     * Degrees to pass to Camera.setDisplayOrientation for this activity's display rotation.
     */
    public int getDisplayOrientation(Activity activity, int cameraId) {
        OrientationInfo info = new OrientationInfo();
        getCameraInfo(cameraId, info);
        // getRotation yields 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated: sensor 270 with rotation 0 gives
            // (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0; the +360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }
}
