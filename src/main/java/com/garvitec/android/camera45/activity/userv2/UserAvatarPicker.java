package com.garvitec.android.camera45.activity.userv2;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserAvatarPicker {

    private static final String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};

    /**
     * Shows the avatar dialog at once when PermissionUtils.hasSelfPermissions passes. Otherwise it asks for the camera
     * permission with request code 16.
     */
    static void requestCameraPermission(UserSettingActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSION)) {
            activity.showAvatarDialog();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSION, 16);
        }
    }

    static void onCameraPermissionResult(UserSettingActivity activity, int requestCode, int[] grantResults) {
        // 16 must match the code used in requestCameraPermission.
        if (requestCode == 16 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.showAvatarDialog();
        }
    }
}
