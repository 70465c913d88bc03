/*
 * Checks for and requests the camera and external-storage permissions for
 * CollectFailDetailActivity, opening identification at once when both are already held. Request
 * code 7 links the request to onPermissionResult, which opens identification only when every
 * result in the array is a grant.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 单独处理 CollectFailDetailActivity 的运行时权限请求（相机 + 存储）。
 */
final class PermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 请求相机和存储权限；如果已授予则直接打开识别。
     */
    static void requestCameraPermission(CollectFailDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.openIdentify();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS,
                    7);
        }
    }

    /**
     * 处理权限请求结果；授予后打开识别，否则留在本页。
     */
    static void onPermissionResult(CollectFailDetailActivity activity, int requestCode, int[] grantResults) {
        // Results carrying any other request code are ignored.
        if (requestCode == 7) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openIdentify();
            }
        }
    }
}
