/*
 * Asks for the camera permission before the settings screen shows its choose popup, showing it at
 * once when the permission is already held and otherwise requesting it under code 14. The activity
 * must forward its result to onRequestPermissionsResult, which reopens the popup only when the
 * grants verify.
 */
package com.garvitec.android.camera45.activity.user;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SettingCameraPermission {
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CAMERA_PERMISSIONS = 14;

    static void requestCameraPermission(SettingActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
        } else {
            activity.showChoosePopup();
        }
    }

    static void onRequestPermissionsResult(SettingActivity activity, int requestCode, int[] grantResults) {
        if (REQUEST_CAMERA_PERMISSIONS != requestCode) {
            // Results for any other request code are ignored here.
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.showChoosePopup();
        }
    }
}
