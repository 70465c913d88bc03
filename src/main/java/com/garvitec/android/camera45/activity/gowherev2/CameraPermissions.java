/*
 * Decides whether GoWherePoiDetailActivity may call openStuIdenActivity, which needs camera and
 * external-storage write permissions. ensurePermissions opens it at once when both are held and
 * otherwise asks for them. The activity must pass its permission result to onPermissionResult.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void ensurePermissions(GoWherePoiDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, REQUIRED_PERMISSIONS)) {
            activity.openStuIdenActivity();
        } else {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 2);
        }
    }

    static void onPermissionResult(GoWherePoiDetailActivity activity, int requestCode, int[] grantResults) {
        // Request code 2 must match the one passed in ensurePermissions; a different code or any
        // denied permission does nothing.
        if (requestCode == 2 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.openStuIdenActivity();
        }
    }
}
