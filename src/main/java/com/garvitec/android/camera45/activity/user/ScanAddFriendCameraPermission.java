/*
 * Asks for the camera permission before the friend-scanning screen starts its scanner. When the
 * permission is already held, it starts the scanner at once; otherwise it requests it under code
 * 13. The activity must forward its permission result to onRequestPermissionsResult, which starts
 * the scanner only when the grants verify.
 */
package com.garvitec.android.camera45.activity.user;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScanAddFriendCameraPermission {
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * The result handler filters on this code alone, so it must not clash with other requests the
     * activity makes.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 13;

    static void requestCameraPermission(ScanAddFriendActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
        } else {
            activity.startScanner();
        }
    }

    static void onRequestPermissionsResult(ScanAddFriendActivity activity, int requestCode, int[] grantResults) {
        if (REQUEST_CAMERA_PERMISSIONS != requestCode) {
            return;
        }
        // A denial does nothing, so the scanner simply does not start.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.startScanner();
        }
    }
}
