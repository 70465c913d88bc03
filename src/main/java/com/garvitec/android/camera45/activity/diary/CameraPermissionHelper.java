/*
 * Starts the diary camera only once the camera, audio-recording and external-storage-write
 * permissions are all held. requestCameraPermissions either starts it at once or asks the system
 * for them, and handlePermissionResult starts it after the answer.
 */
package com.garvitec.android.camera45.activity.diary;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the permissions the diary camera needs.
 */
final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void requestCameraPermissions(DiaryActivityNew activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startDiaryCamera();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    CAMERA_PERMISSIONS,
                    0);
        }
    }

    static void handlePermissionResult(DiaryActivityNew activity, int requestCode, int[] grantResults) {
        // Request code 0 matches the one passed to requestPermissions above, so results for other
        // codes are ignored. A single denied permission leaves the camera unstarted.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startDiaryCamera();
            }
        }
    }
}
