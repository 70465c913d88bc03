/*
 * Gates the diary camera behind the camera, audio-recording and external-storage permissions. When
 * all three are already held, it opens the camera at once; otherwise it asks for them and opens
 * the camera from the permission result. That result only counts when request code 1 comes back
 * with every permission granted.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void launchCameraWithPermission(DiaryListActivity ac) {
        if (PermissionUtils.hasSelfPermissions(ac, permissions)) {
            ac.launchCamera();
        } else {
            ActivityCompat.requestPermissions(ac, permissions, 1);
        }
    }

    static void handlePermissionResult(DiaryListActivity ac, int requestCode, int[] grantResults) {
        if (requestCode == 1 && PermissionUtils.verifyPermissions(grantResults)) {
            ac.launchCamera();
        }
    }
}
